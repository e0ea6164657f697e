/**
 * The class loader that type names are resolved with (TypeDescriptorResolver), and the sprites of
 * the head icons drawn over actors.
 */
public class ClassNaming {

	/**
	 * Returns null if ClassNaming was loaded by the bootstrap loader.
	 */
	static ClassLoader classLoader = ClassNaming.class.getClassLoader();

	static Model2[] hintIcons;
}
