package unnamed;

/**
 * Stage 7 (scene 20). TODO: being written.
 */
public class HelpScene extends BaseScene {
  public HelpScene(int stage) {
    super(stage);
  }

  protected void stepFirst() {
  }

  protected void stepSecond() {
  }

  protected void stepLast() {
  }
}
