package plugin;

/**
 * Process-wide config service of the game libraries, held by ServiceLocator.
 */
public class ConfigService {
}
