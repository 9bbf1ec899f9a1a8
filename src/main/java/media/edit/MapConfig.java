/*
 * Static map key, set by VideoEditorImpl.loadApiKey and read when WaterViewRenderer builds the map
 * URL.
 */
package media.edit;

/**
 * 地图配置
 *
 */
public class MapConfig {
    public static String apiKey;
}
