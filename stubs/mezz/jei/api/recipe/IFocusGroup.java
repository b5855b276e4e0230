// Stand-in for JEI's mezz.jei.api.recipe.IFocusGroup: only what Fatepath calls.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
