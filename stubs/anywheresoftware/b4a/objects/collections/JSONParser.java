// Stand-in for the B4A library's JSONParser (not served by any registry), handing on to org.json.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;

import org.json.JSONArray;

import java.util.ArrayList;

public class JSONParser {
    private String text;

    public void Initialize(String text) {
        this.text = text;
    }

    public List NextArray() throws Exception {
        JSONArray array = new JSONArray(text);
        ArrayList<Object> items = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++)
            items.add(array.get(i));
        return AbsObjectWrapper.ConvertToWrapper(new List(), items);
    }
}
