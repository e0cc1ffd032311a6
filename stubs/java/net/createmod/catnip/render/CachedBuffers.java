// Stand-in for Catnip's CachedBuffers.
package net.createmod.catnip.render;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class CachedBuffers {
    private static final Map<PartialModel, List<float[]>> CACHE = new ConcurrentHashMap<>();

    public static SuperByteBuffer partial(PartialModel model, BlockState state) {
        return new SuperByteBuffer(CACHE.computeIfAbsent(model, m -> read(m.modelLocation())));
    }

    private static List<float[]> read(ResourceLocation id) {
        String path = "/assets/" + id.getNamespace() + "/models/" + id.getPath() + ".json";
        try (InputStream in = CachedBuffers.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing partial model " + path);
            List<float[]> boxes = new ArrayList<>();
            for (JsonElement e : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class).getAsJsonArray("elements")) {
                JsonObject element = e.getAsJsonObject();
                float[] box = new float[6];
                for (int i = 0; i < 3; i++) {
                    box[i] = element.getAsJsonArray("from").get(i).getAsFloat() / 16;
                    box[i + 3] = element.getAsJsonArray("to").get(i).getAsFloat() / 16;
                }
                boxes.add(box);
            }
            return boxes;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
