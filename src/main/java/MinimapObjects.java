/**
 * Draws the walls, doors and icons of the objects on one tile into the minimap sprite.
 */
public class MinimapObjects {

    /**
     * Draws the minimap marks of the wall on tile (x, y) of plane into the raster target (the
     * 512-wide minimap sprite, tile (x, y) at pixel (48 + 4x, 48 + 4(103 - y)), 4 by 4 pixels,
     * as Actor.rebuildScene lays the tiles out). A wall is a 4-pixel line on the side its
     * rotation names (0 west, 1 north, 2 east, 3 south; type 2 also the next side clockwise,
     * types 1 and 3 one corner pixel); a wall with actions (a door) takes doorColor, others
     * wallColor.
     */
    static void draw(int plane, int x, int y, int wallColor, int doorColor, int guard) {
        // The minimap's y grows downwards, so tile row 103 sits at the top and row 0 at pixel row
        // 48 + 4 * 103 = 460.
        try {
            CollisionDecal wall = client.scene.getCollisionDecal(plane, x, y);
            if (wall == null) {
                return;
            }
            // The location id is the 15 bits above bit 14 of the tag, taken after the multiplier.
            int id = 22966019 * wall.tag >> 14 & 0x7fff;
            Model location = GameState.loadModel(id, (byte) 56);
            int color = wallColor;
            // Any non-null action makes the wall a door. Model.decode stores hidden actions as
            // null, so they do not count.
            for (String action : location.actions) {
                if (action != null) {
                    color = doorColor;
                }
            }
            int type = wall.config >> 2;
            int rotation = wall.config & 3;
            int left = 48 + 4 * x;
            int top = 48 + 4 * (103 - y);
            if (type == 0 || type == 2) {
                drawSide(left, top, rotation, color);
                if (type == 2) {
                    // Type 2 adds the next side clockwise, so rotation 3 gives south and then west
                    // (3 + 1 & 3 = 0).
                    drawSide(left, top, rotation + 1 & 3, color);
                }
            } else if (type == 1 || type == 3) {
                // Corners clockwise from the north-west.
                int cornerX = rotation == 1 || rotation == 2 ? left + 3 : left;
                // Types other than 0 to 3 draw nothing.
                int cornerY = rotation >= 2 ? top + 3 : top;
                Rasterizer2D.fillRect(cornerX, cornerY, 1, 1, color);
            }
        } catch (RuntimeException e) {
            throw client.wrapException(e, "MinimapObjects.draw");
        }
    }

    /**
     * Sides 0 and 2 are the tile's first and last pixel columns, and 1 and 3 its first and last
     * rows. Any side above 2 draws south.
     */
    private static void drawSide(int left, int top, int side, int color) {
        if (side == 0) {
            Rasterizer2D.drawVerticalLine(left, top, 4, color);
        } else if (side == 1) {
            Rasterizer2D.drawHorizontalLine(left, top, 4, color);
        } else if (side == 2) {
            Rasterizer2D.drawVerticalLine(left + 3, top, 4, color);
        } else {
            Rasterizer2D.drawHorizontalLine(left, top + 3, 4, color);
        }
    }
}
