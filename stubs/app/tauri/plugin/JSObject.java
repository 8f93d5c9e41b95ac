// Stand-in for the plugin runtime's JSObject: a JSON object.
package app.tauri.plugin;

import org.json.JSONObject;

public class JSObject extends JSONObject {
}
