/*
 * Static cache of tile sets and the sprite banks built on them, keyed by resource id. A tile set
 * and its bank share one slot index. loadCached reuses a slot whose id matches and loads
 * otherwise, while loadFresh always fills a new slot. Callers read images[getLastImageSlot()]
 * right after loading. The arrays grow when full, and release empties every slot on a scene
 * change.
 */
package unnamed;

public class SpriteCache {
    public static int capacity = 5;
    public static int growth = capacity;
    public static TileSet[][] tileSets = new TileSet[capacity][];
    public static SpriteBank[] images = new SpriteBank[capacity];
    /**
     * Row 0 holds tile ids and row 1 image ids per slot; release sets every entry to -1.
     */
    public static int[][] slotIds = new int[2][capacity];
    /**
     * Next free slot, advanced once per load that added a tile set or a bank.
     */
    private static int count = 0;
    private static int lastTileSlot = -1;
    private static int lastImageSlot = -1;
	
    private static int findSlot(int kind, int id) {
        // Returns the last slot whose id matches, or count when none does, which tells the caller
        // to load into a new slot.
        int slot = id;
        for (int index = 0; index < count; index++)
            if (slotIds[kind][index] == id)
                slot = index;
        if (slot == id)
            slot = count;
        return slot;
    }
    public static void loadCached(int tileId, int imageId) {
        if (tileId != -1) {
            lastTileSlot = findSlot(0, tileId);
            if (lastTileSlot == count) {
                tileSets[count] = ResourceLoader.loadFramesById(tileId);
                slotIds[0][count] = tileId;
                ResourceLoader.flushCache();
            }
        } else
            lastTileSlot = -1;
        if (imageId != -1) {
            lastImageSlot = findSlot(1, imageId);
            if (lastImageSlot == count) {
                images[count] = ResourceLoader.loadBank(imageId);
                // The bank takes the tile set found or loaded just above, so the tile lookup must
                // run first.
                images[count].setSprites(tileSets[lastTileSlot]);
                slotIds[1][count] = imageId;
                ResourceLoader.flushCache();
            }
        } else
            lastImageSlot = -1;
        // Both kinds land in slot count, so one increment covers a pair loaded together.
        if (lastTileSlot == count || lastImageSlot == count)
            count++;
        if (count == capacity)
            grow();
    }
    public static void loadFresh(int tileId, int imageId, int bytesId) {
        if (tileId != -1) {
            lastTileSlot = count;
            // Tile frames come from a raw byte resource instead of the id lookup, and no existing
            // slot is reused.
            tileSets[count] = ResourceLoader.loadFrames(tileId, ResourceLoader.loadBytes(bytesId));
            slotIds[0][count] = tileId;
            ResourceLoader.flushCache();
        } else
            lastTileSlot = -1;
        if (imageId != -1) {
            lastImageSlot = count;
            images[count] = ResourceLoader.loadBank(imageId);
            images[count].setSprites(tileSets[count]);
            slotIds[1][count] = imageId;
            ResourceLoader.flushCache();
        } else
            lastImageSlot = -1;
        if (lastTileSlot == count || lastImageSlot == count)
            count++;
        if (count == capacity)
            grow();
    }
    private static void grow() {
        // growth halves but never drops below 5, so capacity runs 5, 10, 15 and so on.
        growth = (growth/2 > 5) ? growth/2 : 5;
        TileSet[][] nextTileSets = new TileSet[capacity + growth][];
        System.arraycopy(tileSets, 0, nextTileSets, 0, capacity);
        tileSets = nextTileSets;
        SpriteBank[] nextImages = new SpriteBank[capacity + growth];
        System.arraycopy(images, 0, nextImages, 0, capacity);
        images = nextImages;
        int[][] nextSlots = new int[2][capacity + growth];
        System.arraycopy(slotIds[0], 0, nextSlots[0], 0, capacity);
        System.arraycopy(slotIds[1], 0, nextSlots[1], 0, capacity);
        slotIds = nextSlots;
        capacity += growth;
    }
    public static int getLastTileSlot() {
        return lastTileSlot;
    }
    public static int getLastImageSlot() {
        return lastImageSlot;
    }
    public static void release() {
        count = 0;
        // Capacity stays at its grown size; only the contents and count reset.
        for (int i = 0; i < capacity; i++) {
            tileSets[i] = null;
            images[i] = null;
        }
        for (int i = 0; i < slotIds.length; i++)
            for (int j = 0; j < slotIds[i].length; j++)
                slotIds[i][j] = -1;
    }
}
