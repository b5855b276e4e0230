/*
 * Holds one configured passive effect: its type id, its values per level, and key=value string
 * parameters that are looked up by key.
 */
package cn.jaltatro.fatepath.effect;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record PassiveEffect(ResourceLocation type, List<Double> values, List<String> params) {

  public double valueAt(int level) {
    if (values == null || values.isEmpty()) {
      return 0.0;
    }
    // Level 1 maps to the first value and later levels reuse the last one. With values [1.0, 2.0,
    // 3.0], level 5 gives 3.0 and level 0 gives 1.0.
    int index = Math.max(0, Math.min(level - 1, values.size() - 1));
    return values.get(index);
  }

  public String param(String key) {
    if (params == null) {
      return null;
    }
    for (String entry : params) {
      // The first entry whose name matches wins. Entries with no '=' or with an empty name are
      // skipped, so "radius=4" answers "4" for "radius".
      int separator = entry.indexOf('=');
      if (separator <= 0) {
        continue;
      }
      String name = entry.substring(0, separator);
      if (name.equals(key)) {
        return entry.substring(separator + 1);
      }
    }
    return null;
  }
}
