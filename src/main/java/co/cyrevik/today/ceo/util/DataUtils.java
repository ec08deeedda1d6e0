package co.cyrevik.today.ceo.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Small object store: each value is Java-serialized into its own file in the app's private
 * files, named after its int key.
 */
public class DataUtils {

    private static File file(Context context, int key) {
        return new File(context.getFilesDir(), "data_" + key);
    }

    public static boolean isExist(Context context, int key) {
        return file(context, key).exists();
    }

    public static void WriteObject(Context context, int key, Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing was written under the key or the file can't be read.
     */
    public static Object ReadObject(Context context, int key) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(context, key)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static void WriteArraylist(Context context, int key, ArrayList list) {
        WriteObject(context, key, list);
    }

    public static ArrayList ReadArraylist(Context context, int key) {
        return (ArrayList) ReadObject(context, key);
    }
}
