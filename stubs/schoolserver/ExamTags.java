package schoolserver;

/**
 * Part of the school server stand-in: the exams, courses tag(s).
 */
class ExamTags {

    ExamTags(SchoolServer server) {
    }
}
