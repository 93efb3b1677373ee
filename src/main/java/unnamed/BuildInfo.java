/*
 * Compile-time constants naming this build's version, source commit and release label.
 */
package unnamed;

public class BuildInfo {
    
	public static final String VERSION_NAME = "2.0.1";
	
	public static final String GIT_COMMIT = "f121866322d926381b70c72fca5ee9cb3c7b1a76";
	
	public static final String RELEASE_NAME = "release-c-2.0.1";
	
}
