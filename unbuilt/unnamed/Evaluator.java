/*
 * Combines evaluators: andThen returns this evaluator unchanged for the empty evaluator and
 * otherwise pairs the two in a CombinedEvaluator.
 */
package unnamed;

public interface Evaluator {
    default Evaluator andThen(Evaluator evaluator) {
        return evaluator == EmptyEvaluator.INSTANCE ? this : new CombinedEvaluator(this, evaluator);
    }

    Object evaluate(BinaryFunction function, Object initial);

    boolean test(UnaryFunction predicate);
}
