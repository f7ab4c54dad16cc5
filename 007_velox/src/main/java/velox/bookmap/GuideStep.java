package velox.bookmap;

/**
 * Steps of the getting-started guide, in the order they are shown.
 */
enum GuideStep {
    First, Second, Last;

    static GuideStep nextStep(GuideStep step) {
        return values()[step.ordinal() + 1];
    }
}
