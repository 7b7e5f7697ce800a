package cn.nordalix.measure.db.model;

import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.db.DatabaseManager;

import com.google.gson.Gson;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * Every entity of the DaoSession is stored and read back through its DAO's binding and reading.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {
    @Rule
    public final TestApp app = new TestApp();

    @Test
    @SuppressWarnings("unchecked")
    public void everyEntityReadsBackWhatWasStored() throws Exception {
        Gson gson = new Gson();
        for (AbstractDao<?, ?> d : DatabaseManager.getInstance().getDaoMaster().newSession().getAllDaos()) {
            AbstractDao<Object, Object> dao = (AbstractDao<Object, Object>) d;
            Class<?> type = (Class<?>) ((ParameterizedType) dao.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            Object stored = fill(type, 0);
            dao.insert(stored);
            dao.detachAll();
            Object read = dao.loadAll().get(0);
            for (Property property : dao.getProperties()) {
                Field field = type.getDeclaredField(property.name);
                field.setAccessible(true);
                assertEquals(type.getSimpleName() + "." + property.name,
                        gson.toJson(field.get(stored)), gson.toJson(field.get(read)));
            }
        }
    }

    /**
     * An instance whose plain fields, and lists of such objects, hold distinct non-default values.
     */
    private static Object fill(Class<?> type, int depth) throws Exception {
        Object o = type.newInstance();
        int i = 1;
        for (Field f : type.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) {
                continue;
            }
            f.setAccessible(true);
            Class<?> t = f.getType();
            i++;
            if (t == String.class) {
                f.set(o, f.getName() + i);
            } else if (t == Long.class || t == long.class) {
                f.set(o, 1000L * i + depth);
            } else if (t == Integer.class || t == int.class) {
                f.set(o, i);
            } else if (t == Boolean.class || t == boolean.class) {
                f.set(o, true);
            } else if (t == Double.class || t == double.class) {
                f.set(o, i + 0.5);
            } else if (t == Float.class || t == float.class) {
                f.set(o, i + 0.25f);
            } else if (t == java.util.List.class && depth < 2) {
                Class<?> item = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                f.set(o, Collections.singletonList(item == String.class ? "item" : fill(item, depth + 1)));
            }
        }
        return o;
    }
}
