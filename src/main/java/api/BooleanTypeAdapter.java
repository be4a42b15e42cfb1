/*
 * Gson type adapter that writes a Boolean unchanged and reads one leniently, so that numbers,
 * strings and JSON null all become a non-null Boolean.
 */
package api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Reads a boolean given as true/false, a number (non-zero is true) or a string ("1"/"true"). */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        out.value(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case BOOLEAN:
                return in.nextBoolean();
            case NUMBER:
                return in.nextDouble() != 0;
            // JSON null is consumed and read as false, never as a null Boolean.
            case NULL:
                in.nextNull();
                return false;
            default:
                // Any other token is read as a string. For example, "TRUE" gives true, while "yes"
                // or "1.0" give false.
                String s = in.nextString();
                return s.equalsIgnoreCase("true") || s.equals("1");
        }
    }
}
