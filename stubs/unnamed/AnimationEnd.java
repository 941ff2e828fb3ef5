// Stand-in for the host sprite engine's end step (host class, not part of this project).
package unnamed;

import ani.Stage;

/**
 * The last step of a sprite's life: takes the sprite off its stage.
 */
public class AnimationEnd extends Animation {

	@Override
	public boolean run(AnimationContext context, long elapsed) {
		Stage stage = context.getSprite().getStage();
		if (stage != null) {
			stage.removeSprite(context.getSprite());
		}
		return true;
	}
}
