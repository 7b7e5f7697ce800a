package cn.nordalix.measure.helper;

import static org.junit.Assert.assertEquals;

import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.measure.TestApp;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.EvaluatorException;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a rule's formula with Rhino: the parameters arrive as a parsed object, an object result
 * comes back as JSON, anything else as text; a broken formula throws.
 */
@RunWith(RobolectricTestRunner.class)
public class JsEvaluatorTest {
    @Rule
    public final TestApp app = new TestApp();

    @Test
    public void objectResultComesBackAsJson() {
        String result = JsEvaluator.getInstance().evaluate(
                "function calc(p) { return {sum: p.a.x + p.b[1], t: p.t, n: {ok: p.a.x > 0}}; }",
                "calc", "{\"a\":{\"x\":1.5},\"b\":[1,2],\"t\":\"tile\"}");
        JsonObject json = GsonUtils.parseJsonObject(result);
        assertEquals(3.5, json.get("sum").getAsDouble(), 0);
        assertEquals("tile", json.get("t").getAsString());
        assertEquals(true, json.getAsJsonObject("n").get("ok").getAsBoolean());
    }

    @Test
    public void otherResultsComeBackAsText() {
        assertEquals("v2", JsEvaluator.getInstance().evaluate("function f(p) { return 'v' + p.n; }", "f", "{\"n\":2}"));
        assertEquals("true", JsEvaluator.getInstance().evaluate("function f(p) { return p.n == 2; }", "f", "{\"n\":2}"));
    }

    @Test(expected = EvaluatorException.class)
    public void brokenFormulaThrows() {
        JsEvaluator.getInstance().evaluate("function calc(p) { return {; }", "calc", "{}");
    }
}
