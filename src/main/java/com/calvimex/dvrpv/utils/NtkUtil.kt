package com.calvimex.dvrpv.utils

import com.google.gson.reflect.TypeToken
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.calvimex.dvrpv.App
import com.calvimex.dvrpv.db.DvrDBHelper
import com.calvimex.dvrpv.domain.SettingMenuItem

object NtkUtil {
  
    fun decodeUnicode(dataStr: String): String {
        try {

            // Values containing these markers are returned as they are, without decoding.
            if(dataStr.contains("OFF")||dataStr.contains("Off")||dataStr.contains("MED")){
                return  dataStr
            }
            var start = 0
            var end = 0
            val buffer = StringBuffer()
            while (start > -1) {
                end = dataStr.indexOf("\\u", start + 2)
                val charStr = if (end == -1)
                    dataStr.substring(start + 2, dataStr.length)
                else
                    dataStr.substring(start + 2, end)
                val letter = Integer.parseInt(charStr, 16).toChar()
                start = end
                buffer.append(letter)
            }
            return buffer.toString()
        } catch (e: Exception) {
            return  dataStr
        }

    }


    fun initSettingItem(forceUpdate:Boolean=false): String? {
        val stored = DvrDBHelper.getSettingItem()
        // Uses the cached JSON unless forceUpdate is set or the cache is missing, empty or the
        // literal "null". Fetched JSON is stored only when a cached row already exists.
        return  if(!forceUpdate&&stored!=null&&stored.settingItem.isNotEmpty()&&stored.settingItem!="null"){
            stored.settingItem
        }else{
            BaseNtkUtil.getSettingItem().let { json->
                 if(!json.isNullOrEmpty() && stored!=null)
                     DvrDBHelper.insertSettingItem(itemStr = json)
                json
            }
        }
        

    }


    fun initSettingItemList(forceUpdate:Boolean=false): List<SettingMenuItem>? {
        val stored = DvrDBHelper.getSettingItem()
        var jsonStr: String?
          if(!forceUpdate&&stored!=null&&stored.settingItem.isNotEmpty()&&stored.settingItem!="null"){
              jsonStr= stored.settingItem
          }else{
              jsonStr= BaseNtkUtil.getSettingItem()
              if(!jsonStr.isNullOrEmpty() && stored!=null)
                  DvrDBHelper.insertSettingItem(itemStr = jsonStr)
          }

        if(jsonStr.isNullOrEmpty()){
            return null
        }else{
            // Gson parses the JSON into a typed list through an anonymous TypeToken.
            val list: List<SettingMenuItem> = App.gson.fromJson(jsonStr,object : TypeToken<List<SettingMenuItem>>(){}.type)
            list.forEach {
                when(it.cmd){
                    "3028"->{
                        // Command 3028 sets the pip count to its option count, or to 4 when the
                        // menu or its options are null.
                        BaseNtkUtil.setPipCount(it.menuList?.option?.size?:4)
                    }
                    else->{

                    }
                }
            }
            return list

        }
    }

}
