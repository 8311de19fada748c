// Stand-in for Gson under its obfuscated name d.i.e.f_2: it hands on to the real Gson.
package d.i.e;

import com.google.gson.Gson;

import java.io.Reader;

public class f_2 {
    private final Gson gson = new Gson();

    /** fromJson of a Reader into a class. */
    public <T> T i(Reader json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /** toJson. */
    public String t(Object src) {
        return gson.toJson(src);
    }
}
