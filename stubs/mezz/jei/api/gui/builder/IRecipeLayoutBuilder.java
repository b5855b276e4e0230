// Stand-in for JEI's mezz.jei.api.gui.builder.IRecipeLayoutBuilder: only what Fatepath calls.
package mezz.jei.api.gui.builder;

public interface IRecipeLayoutBuilder {
}
