/*
 * Interface exposing a single Rule through getRule.
 */
package unnamed;

public interface RuleProvider {
    Rule getRule();
}
