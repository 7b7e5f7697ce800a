package cn.nordalix.measure.helper;

import android.content.Context;

import cn.nordalix.framework.util.Logger;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JsEvaluator {
    private static JsEvaluator instance;

    private Context appContext;

    private JsEvaluator(Context context) {
        appContext = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new JsEvaluator(context.getApplicationContext());
        }
    }

    public static JsEvaluator getInstance() {
        if (instance == null) {
            throw new IllegalStateException(JsEvaluator.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }


    /**
     * 执行 js 代码并调用其中指定的函数，结果转为字符串
     */
    private String invoke(String jsCode, String functionName, Object[] params) {
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        cx.setOptimizationLevel(-1);
        try {
            Scriptable scope = cx.initStandardObjects();
            ScriptableObject.putProperty(scope, "javaContext", org.mozilla.javascript.Context.javaToJS(appContext, scope));
            ScriptableObject.putProperty(scope, "javaLoader", org.mozilla.javascript.Context.javaToJS(appContext.getClassLoader(), scope));
            cx.evaluateString(scope, jsCode, "JS", 1, null);
            Function jsFunction = (Function) scope.get(functionName, scope);
            Object result = jsFunction.call(cx, scope, scope, params);
            if (result instanceof String) {
                return (String) result;
            } else if (result instanceof NativeJavaObject) {
                return (String) ((NativeJavaObject) result).getDefaultValue(String.class);
            } else if (result instanceof NativeObject) {
                return NativeJSON.stringify(cx, scope, result, null, null).toString();
            } else {
                return result.toString();
            }
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    public String evaluate(String function, String functionName, String params) {
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        cx.setOptimizationLevel(-1);
        Scriptable scope = cx.initStandardObjects();
        Object jsonParser = NativeJSON.parse(cx, scope, params, new JsParamCallable());
        Logger.debug("js params = " + params);
        Logger.debug("js function = " + function);
        String str = invoke(function, functionName, new Object[]{jsonParser});
        Logger.debug("js result = " + str);
        return str;
    }

    private static class JsParamCallable implements Callable {
        @Override
        public Object call(org.mozilla.javascript.Context context, Scriptable scriptable, Scriptable scriptable1, Object[] objects) {
            return objects[1];
        }
    }
}
