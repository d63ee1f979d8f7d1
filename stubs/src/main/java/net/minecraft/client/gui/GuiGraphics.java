// Stand-in for Minecraft's GuiGraphics: records what is drawn on it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public final List<Object> drawn = new ArrayList<>();

    public void draw(Object what) {
        drawn.add(what);
    }
}
