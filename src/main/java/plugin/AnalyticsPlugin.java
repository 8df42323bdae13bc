package plugin;

/**
 * An analytics library registered with the adapter manager ("nf_hippo_analytics_lib").
 */
public interface AnalyticsPlugin {
}
