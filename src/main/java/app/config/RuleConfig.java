package app.config;

import org.json.JSONObject;

/**
 * The game rules as HTML per language, under the keys "<language>_rule" (for example "en_rule").
 */
public class RuleConfig {
    public static final RuleConfig INSTANCE = new RuleConfig();
    public JSONObject config;
}
