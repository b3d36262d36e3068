/*
 * Loads a JSON object from a named entry in a zip file under the app's files directory, or from an
 * embedded string when that file is absent, passing either text through ProtectorHolder.decode
 * before parsing. readJsonArray builds on readJson to pull out one array, and both return null on
 * any failure. isNewerVersion compares split version strings segment by segment.
 */
package app.update;

import android.os.Bundle;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity;
import app.prefs.ProtectorHolder;
import strings.StringDecoder;

public abstract class ZipJsonActivity extends BaseActivity {
    // Reads the JSON from a zip entry in the files dir, or from the built-in string if the zip is missing.
    public JSONObject readJson() {
        File file = new File(getFilesDir(), StringDecoder.decode("", ""));
        try {
            if (file.exists()) {
                ZipFile zipFile = new ZipFile(file);
                String encKey = StringDecoder.decode("", "");
                FileHeader fileEntity = zipFile.getFileHeader(encKey);

                ZipInputStream inputStream = zipFile.getInputStream(fileEntity);
                StringBuilder sb = new StringBuilder();

                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    int len;
                    char[] buff = new char[1024];
                    // read returns -1 at end of stream, which ends the loop.
                    while ((len = bufferedReader.read(buff, 0, buff.length)) > 0) {
                        sb.append(buff, 0, len);
                    }
                } catch (Exception e) {
                    // read errors are ignored; whatever was read so far is parsed
                }
                zipFile.close();

                String jsonStr = sb.toString();

                jsonStr = ProtectorHolder.decode(jsonStr);

                JSONObject json = new JSONObject(jsonStr);

                return json;
            } else {
                String jsonStr = StringDecoder.decode("", "");
                jsonStr = ProtectorHolder.decode(jsonStr);
                JSONObject json = new JSONObject(jsonStr);
                return json;
            }
        } catch (Exception e) {
            // Any exception, such as malformed JSON or a missing entry, becomes null, so callers
            // must check for null.
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public JSONArray readJsonArray() {
        try {

            JSONObject json = readJson();
            // If readJson returned null, this call throws NullPointerException, which the catch
            // below also turns into null.
            JSONArray values = json.getJSONArray(StringDecoder.decode("", ""));
            return values;
        } catch (Exception e) {
            return null;
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public boolean isNewerVersion(String current, String latest) {
        String[] curArray = current.split(StringDecoder.decode("", ""));
        String[] latArray = latest.split(StringDecoder.decode("", ""));
        int i, len = 0;

        i = 0;
        // Skips the leading equal segments, so i stops at the first differing index or at the
        // shorter array's length.
        while (i < curArray.length && i < latArray.length && curArray[i].equals(latArray[i]))
            i++;

        if (i < curArray.length && i < latArray.length) {
            // Segments compare as integers, so ["1","10"] against ["1","9"] gives i=1 and signum
            // 1. A non-numeric segment throws NumberFormatException out of the method.
            len = Integer.signum(Integer.valueOf(curArray[i]).compareTo(Integer.valueOf(latArray[i])));
        } else {
            // When one array is a prefix of the other, the longer one counts as greater, so
            // ["1","2","0"] against ["1","2"] gives 1. Equal arrays give 0.
            len = Integer.signum(curArray.length - latArray.length);
        }

        // True only when current compares strictly greater than latest.
        return len > 0;
    }
}
