/**
 * Defines four fixed build stages, each pairing a label with a code that is stored multiplied by a
 * constant. It also converts a value into a byte array. All four stage-list methods build a new
 * array on each call, always in the order RC, WIP, BUILDLIVE, LIVE, which is not the order of
 * their codes. The constructor's exceptions and toByteArray's exceptions are rethrown through
 * client.wrapException.
 */
public class BuildStage {

  public static final int STAGE_FLAG = 189;
  static final BuildStage BUILD_LIVE;
  static final BuildStage RELEASE_CANDIDATE;
  static final BuildStage WORK_IN_PROGRESS;
  public final String label;
  /**
   * This field initializer runs before the static block because it comes first in the text, so
   * LIVE_STAGE exists before the other three stages.
   */
  static final BuildStage LIVE_STAGE = new BuildStage("LIVE", 0);
  static final int BLOCK_SIZE = 8;
  public static char currentChar;
  static final int MAX_LEVEL = 33;
  public static final int VERSION_CODE = 19661058;
  public final int code;

  static {
    BUILD_LIVE = new BuildStage("BUILDLIVE", 3);
    RELEASE_CANDIDATE = new BuildStage("RC", 1);
    WORK_IN_PROGRESS = new BuildStage("WIP", 2);
  }

  /**
   * Returns a fresh array each time, so a caller that changes it does not affect later calls.
   */
  public static BuildStage[] stages() {
    return new BuildStage[]{
        RELEASE_CANDIDATE,
        WORK_IN_PROGRESS,
        BUILD_LIVE,
        LIVE_STAGE
    };
  }

  public static BuildStage[] listStages() {
    return new BuildStage[]{
        RELEASE_CANDIDATE,
        WORK_IN_PROGRESS,
        BUILD_LIVE,
        LIVE_STAGE
    };
  }

  public static BuildStage[] allStages() {
    return new BuildStage[]{
        RELEASE_CANDIDATE,
        WORK_IN_PROGRESS,
        BUILD_LIVE,
        LIVE_STAGE
    };
  }

  BuildStage(String label, int code) {
    try {
      this.label = label;
      // The code is kept as the given value times a fixed constant, wrapping on int overflow, not
      // as the raw value.
      this.code = -1050823627 * code;
    } catch (RuntimeException e) {
      throw client.wrapException(e, "ea.<init>(" + ')');
    }
  }

  public static BuildStage[] stageList() {
    return new BuildStage[]{
        RELEASE_CANDIDATE,
        WORK_IN_PROGRESS,
        BUILD_LIVE,
        LIVE_STAGE
    };
  }

  /**
   * Returns null for null, the array itself or a copy depending on copy, or the holder's bytes.
   * Any other type throws IllegalArgumentException. With guard 819501655, the null and byte-array
   * paths throw IllegalStateException.
   */
  public static byte[] toByteArray(Object value, boolean copy, int guard) {
    try {
      if (value == null) {
        if (guard == 819501655) {
          throw new IllegalStateException();
        } else {
          return null;
        }
      } else if (value instanceof byte[]) {
        if (guard == 819501655) {
          throw new IllegalStateException();
        } else {
          byte[] input = (byte[]) value;

          if (copy) {
            if (guard == 819501655) {
              throw new IllegalStateException();
            } else {
              int length = input.length;
              byte[] copied = new byte[length];
              // The copy has the same length and contents, so changes to it leave the caller's
              // array untouched.
              System.arraycopy(input, 0, copied, 0, length);
              return copied;
            }
          } else {
            return input;
          }
        }
      } else if (value instanceof ByteArrayHolder) {
        // The holder path ignores copy.
        return ((ByteArrayHolder) value).getBytes((short) 32344);
      } else {
        throw new IllegalArgumentException();
      }
    } catch (RuntimeException e) {
      throw client.wrapException(e, "ea.p(" + ')');
    }
  }
}
