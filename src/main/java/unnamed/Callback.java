package unnamed;

/**
 * The type of the callback a Touchable holds; the game's regions are read through RegionStore,
 * so nothing is called through it.
 */
public interface Callback {
}
