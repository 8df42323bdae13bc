/*
 * Result of a module call; it defaults to NO_IMPLEMENT with an empty data value whose flags are
 * all false.
 */
package app.sdk;

/**
 * 结果的两部分内容，data内容可选
 */
public class ModuleResult {
    public ImplementType type = ImplementType.NO_IMPLEMENT;
    public ConfigValue data = new ConfigValue();

    @Override
    public String toString() {
        return "\n type=" + type +
                "\n data=" + data.toString();
    }

}
