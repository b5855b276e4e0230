package cn.jaltatro.fatepath.client.fate;

/**
 * 命格页内层布局。
 * <p>
 * 点分类壳替换整页星图。
 */
public enum FateScreenPage {
    /**
     * 第一层：天赋分类 + 各修为分类卡片。
     */
    ROOT,

    /**
     * 第二层：天赋分类卡片 + 已拥有天赋。
     */
    TALENT,

    /**
     * 第二层：一个修为分类卡片 + 该分类技能。
     */
    SKILL
}
