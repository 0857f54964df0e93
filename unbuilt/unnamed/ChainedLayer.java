package unnamed;

/**
 * Wraps each given dz3 together with the stored instance in a new as3.
 */
public final class ChainedLayer extends ia1 {
	public dz3 instance;
	
	@Override
	public final dz3 a1(dz3 dst) {
		return new as3(dst, this.instance);
	}
}
