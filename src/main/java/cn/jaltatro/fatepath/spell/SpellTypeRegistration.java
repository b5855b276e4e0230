package cn.jaltatro.fatepath.spell;

import net.minecraft.resources.ResourceLocation;

      /**
       *表示法术类型的服务器注册。
      *
       * @param id 法术类型身份(eg, {@code fatepath:projectile_ice_cone})
   * @param barCastable 如果法术可以在技术栏插槽放置
          * @param caster 此类型的服务器级施法者
    */
        public record SpellTypeRegistration(ResourceLocation id, boolean barCastable,SpellCaster caster ){}
