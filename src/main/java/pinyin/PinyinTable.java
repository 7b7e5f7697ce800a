/*
 * Looks up the pinyin readings of a character. A single lazily created instance loads a properties
 * table once through ResourceLoader. The table is keyed by the character's code in uppercase
 * hexadecimal, and each value is a parenthesized, comma-separated list of readings. getPinyins
 * strips the parentheses and splits the list.
 */
package pinyin;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 拼音表
 *
 */
class PinyinTable {
    
    private Properties prop = null;
    
    private PinyinTable() {
        loadTable();
    }
    
    private void setProperties(Properties prop) {
        this.prop = prop;
    }
    
    private Properties getProperties() {
        return this.prop;
    }
    
    /**
     * If opening or reading fails, the stack trace is printed and the table stays empty, so every
     * later lookup returns null rather than throwing.
     */
    private void loadTable() {
        this.setProperties(new Properties());
        try (InputStream in = ResourceLoader.open("/pinyindb/unicode_to_hanyu_pinyin.txt")) {
            this.getProperties().load(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null when there is no valid entry; otherwise it returns every listed reading, so
     * "(x,y)" gives ["x","y"].
     */
    String[] getPinyins(char srcChar) {
        String[] result = null;
        String item = getEntry(srcChar);
        
        if (null != item) {
            final int beginIndex = item.indexOf("(");
            final int endIndex = item.lastIndexOf(")");
            
            final String pinyinStr = item.substring(beginIndex + "(".length(),
                    endIndex);
            
            result = pinyinStr.split(",");// 返回拼音数组，可处理多音字
        }
        
        return result;
    }
    
    /**
     * Rejects "(none0)" and any value not wrapped in parentheses, so getPinyins can rely on both
     * delimiters being present.
     */
    private boolean isValidEntry(String item) {
        return null != item && !item.equals("(none0)") && item.startsWith("(")
                && item.endsWith(")");
    }
    
    private String getEntry(char srcChar) {
        // The key is the UTF-16 unit in uppercase hex, for example 'A' (65) becomes "41". A char
        // cannot hold characters above U+FFFF, so those are looked up one surrogate unit at a
        // time.
        int codePoint = srcChar;
        String key = Integer.toHexString(codePoint).toUpperCase();
        String item = this.getProperties().getProperty(key);
        if (!isValidEntry(item)) {
            item = null;
        }
        
        return item;
    }
    
    static PinyinTable getInstance() {
        return InstanceHolder.instance;
    }
    
    /**
     * The holder class is initialized on the first getInstance call, and the JVM runs that
     * initialization once even under concurrent calls, so the table loads lazily and only once.
     */
    private static class InstanceHolder {
        static final PinyinTable instance = new PinyinTable();
    }
}
