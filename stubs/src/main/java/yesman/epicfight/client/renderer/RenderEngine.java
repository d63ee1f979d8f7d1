// Stand-in for Epic Fight's RenderEngine: the item renderer for each item, a base renderer for the rest.
package yesman.epicfight.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;

public class RenderEngine {
    public final Map<Item, RenderItemBase> itemRenderers = new ConcurrentHashMap<>();
    private final RenderItemBase baseRenderer = new RenderItemBase(new OpenMatrix4f(), false);

    public RenderItemBase getItemRenderer(ItemStack stack) {
        return itemRenderers.getOrDefault(stack.m_41720_(), baseRenderer);
    }
}
