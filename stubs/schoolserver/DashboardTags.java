package schoolserver;

/**
 * Part of the school server stand-in: the getModules, feature_settings tag(s).
 */
class DashboardTags {

    DashboardTags(SchoolServer server) {
    }
}
