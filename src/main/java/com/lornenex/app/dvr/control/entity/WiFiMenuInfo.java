/*
 * Models a menu listing read by Simple XML. A LIST root holds a CHK value and a run of Item
 * elements, each with a Name, a Cmd and an optional MenuList of Option entries that carry an Id
 * and an Index. The lists are inline, so Item and Option elements sit directly in their parent
 * with no wrapper element. Only OptionBean keeps state that is not taken from the XML, its
 * selection flag.
 */
package com.lornenex.app.dvr.control.entity;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LIST")
public class WiFiMenuInfo {

    @Element(name = "CHK", required = false)
    private String CHK;

    /**
     * Unlike every other member here, required is left at its default of true.
     */
    @ElementList(inline = true, entry = "Item")
    private List<ItemBean> ItemList;


    public String getCHK() {
        return CHK;
    }

    public void setCHK(String CHK) {
        this.CHK = CHK;
    }

    public List<ItemBean> getItemList() {
        return ItemList;
    }

    public void setItemList(List<ItemBean> ItemList) {
        this.ItemList = ItemList;
    }

    public static class ItemBean {

        @Element(name = "Name", required = false)
        private String Name;
        @Element(name = "Cmd", required = false)
        private String Cmd;
        /**
         * Optional, so an Item with no MenuList child leaves this null, and callers must check for
         * null before reading options.
         */
        @Element(name = "MenuList", required = false)
        private MenuListBean MenuList;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getCmd() {
            return Cmd;
        }

        public void setCmd(String Cmd) {
            this.Cmd = Cmd;
        }

        public MenuListBean getMenuList() {
            return MenuList;
        }

        public void setMenuList(MenuListBean MenuList) {
            this.MenuList = MenuList;
        }

        public static class MenuListBean {
            /**
             * Optional, so a MenuList with no Option children leaves the list null rather than
             * empty.
             */
            @ElementList(entry = "Option" ,inline = true ,name = "Option", required = false)
            private List<OptionBean> Option;

            public List<OptionBean> getOption() {
                return Option;
            }

            public void setOption(List<OptionBean> Option) {
                this.Option = Option;
            }

            /**
             * An option of the menu answer: its text (Id) and the value sent to select it (Index).
             */
            public static class OptionBean {

                @Element(name = "Id", required = false)
                private String Id;
                @Element(name = "Index", required = false)
                private String Index;
                /**
                 * Has no annotation, so Simple XML never fills it; each parsed option starts false
                 * and changes only through setSelected.
                 */
                private boolean isSelected;

                public String getId() {
                    return Id;
                }

                public void setId(String Id) {
                    this.Id = Id;
                }

                public String getIndex() {
                    return Index;
                }

                public void setIndex(String Index) {
                    this.Index = Index;
                }

                public boolean isSelected() {
                    return isSelected;
                }

                public void setSelected(boolean selected) {
                    isSelected = selected;
                }
            }
        }
    }
}
