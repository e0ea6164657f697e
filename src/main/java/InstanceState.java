/**
 * Instanced-region state: the base x passed to the instance builder (read * 1035965745).
 */
public class InstanceState {

    /**
     * Stored scaled: multiply by 1035965745 to read the base x.
     */
    static int baseX;
}
