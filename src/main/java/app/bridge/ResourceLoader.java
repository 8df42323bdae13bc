/*
 * Resolves resource names to ids and values through one shared Resources object, logging each
 * lookup and turning most failures into 0 or null. The value getters first resolve the id with the
 * matching id getter and then read the value, so an unknown name gives id 0, which the read
 * rejects and the catch maps to the default. addDexPath extends a context's class loader by
 * reflection, and versionToInt turns a dotted version into a comparable int.
 */
package app.bridge;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.log.Logger;

/**
 * Looks up resources by name in package "com.beldetia.reslib" through `resources`, which must be set on
 * INSTANCE before any call. getIdentifier returns 0 for an unknown name.
 */
public class ResourceLoader {
    public static final ResourceLoader INSTANCE = new ResourceLoader();
    public Resources resources;

    /**
     * Returns 0 for an unknown name, which is also the value of a fully transparent color, so
     * callers cannot tell the two apart.
     */
    public static int getColorByName(String name) {
        Logger.logError("EmoResourceLoader getColorByName:" + name);
        try {
            return INSTANCE.resources.getColor(INSTANCE.resources.getIdentifier(name,"color","com.beldetia.reslib"));
        }
        catch (Throwable e){
            Logger.logError("EmoResourceLoader getColorByName not find :" + name);
            return 0;
        }
    }
    /**
     * objects are applied as format arguments to the resolved string; an unknown name gives null.
     */
    public static String getFormattedString(String name,Object... objects) {
        Logger.logError("EmoResourceLoader getStringByName:" + name + ",args:");
        try {
            return INSTANCE.resources.getString(getStringId(name), objects);
        } catch (Throwable e) {
            Logger.logError("EmoResourceLoader getStringByName not find :" + name);
            return null;
        }
    }
    /**
     * Appends path to the dex path list of the context's class loader, which must extend
     * BaseDexClassLoader. Unlike the getters, every failure here propagates to the caller.
     * getMethod matches only a public addDexPath(String, File), and it is called with a null File.
     */
    public static void addDexPath(Context context,String path) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException,NoSuchMethodException, InvocationTargetException {
        ClassLoader loader = context.getClassLoader();
        Class<?> baseDexClassLoaderClass = Class.forName("dalvik.system.BaseDexClassLoader");
        Field pathListField = baseDexClassLoaderClass.getDeclaredField("pathList");
        pathListField.setAccessible(true);
        Object pathListObj = pathListField.get(loader);
        Class<?> dexPathListClass = pathListObj.getClass();
        Method method = dexPathListClass.getMethod("addDexPath",String.class,File.class);
        method.invoke(pathListObj,path,null);
    }

    /**
     * Returns the dimension converted to whole pixels for the current display, or 0 when it is not
     * found.
     */
    public static int getDimenByName(String name) {
        Logger.logError("EmoResourceLoader getDimenByName:" + name);
        try {
            return INSTANCE.resources.getDimensionPixelSize(INSTANCE.resources.getIdentifier(name,"dimen","com.beldetia.reslib"));
        }
        catch (Exception e){
            Logger.logError("EmoResourceLoader getDimenByName not find :" + name);
            return 0;
        }
    }

    public static Drawable getDrawableByName(String name) {
        int id = getDrawableId(name);
        Logger.logError("EmoResourceLoader getDrawable:" + id);
        try {
            return INSTANCE.resources.getDrawable(id);
        } catch (Throwable e) {
            Logger.logError("EmoResourceLoader getDrawable not find :" + id);
            return null;
        }
    }

    /**
     * Tries mipmap before drawable, so a name present in both resolves to the mipmap. There is no
     * try here, so an unset resources field throws, and getDrawableByName calls this outside its
     * own try.
     */
    public static int getDrawableId(String name) {
        Logger.logError("EmoResourceLoader getDrawableId:" + name);
        int res = INSTANCE.resources.getIdentifier(name, "mipmap", "com.beldetia.reslib");
        if (res == 0){
            res = INSTANCE.resources.getIdentifier(name, "drawable", "com.beldetia.reslib");
        }
        if(res==0){
            Logger.logError("EmoResourceLoader getDrawableId not find :" + name);
        }
        return res;
    }

    public static XmlResourceParser getLayout(String name) {
        Logger.logError("EmoResourceLoader getLayout:" + name);
        try {
            return INSTANCE.resources.getLayout(getLayoutId(name));
        } catch (Throwable e) {
            Logger.logError("EmoResourceLoader getLayout not find :" + name);
            return null;
        }
    }

    /**
     * getIdentifier reports an unknown name as 0 rather than throwing, so this catch only covers
     * failures such as resources being unset. getRawId, getStringArrayId and getViewIdByName
     * follow the same pattern.
     */
    public static int getLayoutId(String name) {
        Logger.logError("EmoResourceLoader getLayoutId:" + name);
        try {
            return INSTANCE.resources.getIdentifier(name, "layout", "com.beldetia.reslib");
        } catch (Throwable e) {
            Logger.logError("EmoResourceLoader getLayoutId not find :" + name);
            return 0;
        }
    }

    public static int getRawId(String name) {
        Logger.logError("EmoResourceLoader getRawByName :" + name);
        try {
            return INSTANCE.resources.getIdentifier(name, "raw", "com.beldetia.reslib");
        }catch (Exception e){
            Logger.logError("EmoResourceLoader getRawByName not find :" + name);
        }
        return 0;
    }
    public static String getString(String name) {
        int id = getStringId(name);
        Logger.logError("EmoResourceLoader getString:" + id);
        try {
            return INSTANCE.resources.getString(id);
        } catch (Throwable e) {

            Logger.logError("EmoResourceLoader getString not find :" + id);
            return null;
        }
    }

    public static String[] getStringArrayByName(String name) {
        Logger.logError("EmoResourceLoader getStringArrayByName:" + name);
        try {
            return INSTANCE.resources.getStringArray(getStringArrayId(name));
        } catch (Throwable e) {
            Logger.logError("EmoResourceLoader getStringArrayByName not find :" + name);
            return null;
        }
    }
    private static int getStringArrayId(String name) {
        Logger.logError("EmoResourceLoader getStringArrayId:" + name);
        try {
            return INSTANCE.resources.getIdentifier(name, "array", "com.beldetia.reslib");
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Logs an unknown name both when the id comes back as 0 and when the lookup throws; either way
     * 0 is returned.
     */
    public static int getStringId(String name) {
        Logger.logError("EmoResourceLoader getStringId:" + name);
        try {
            int res = INSTANCE.resources.getIdentifier(name, "string", "com.beldetia.reslib");
            if(res==0){
                Logger.logError("EmoResourceLoader getStringId not find :" + name);
            }
            return res;
        } catch (Throwable e) {
            Logger.logError("EmoResourceLoader getStringId not find :" + name);
            return 0;
        }
    }

    public  static int getViewIdByName(String name) {
        Logger.logError("EmoResourceLoader getViewIdByName:" + name);
        try {
            return INSTANCE.resources.getIdentifier(name, "id", "com.beldetia.reslib");
        } catch (Throwable e) {
            Logger.logError("EmoResourceLoader getViewIdByName not find :" + name);
            return 0;
        }
    }
    public static int versionToInt(String version) {
        String[] version_list = version.split("\\.");
        String str_version = "";
        for (String item:version_list) {
            // each part is left-padded with zeros to three digits
            while (item.length()<3){
                item = "0" + item;
            }
            str_version += item;
        }
        return Integer.parseInt(str_version);
    }
}
