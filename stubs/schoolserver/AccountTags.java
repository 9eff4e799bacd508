package schoolserver;

/**
 * Part of the school server stand-in: the lostPassword tag(s).
 */
class AccountTags {

    AccountTags(SchoolServer server) {
    }
}
