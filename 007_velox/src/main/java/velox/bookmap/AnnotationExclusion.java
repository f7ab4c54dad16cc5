/*
 * Gson exclusion strategy that skips every field carrying the annotation type given to the
 * constructor. No class is ever skipped as a whole.
 */
package velox.bookmap;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

final class AnnotationExclusion implements ExclusionStrategy {
	private final Class annotation;

	AnnotationExclusion(Class annotation) {
		this.annotation = annotation;
	}

	@Override
	public final boolean shouldSkipClass(Class<?> arg0) {
		return false;
	}

	/**
	 * @param field - The field attributes
	 */
	@Override
	public final boolean shouldSkipField(FieldAttributes field) {
		// Gson reads the annotation by reflection, so only annotations kept at runtime make a
		// field disappear.
		return field.getAnnotation(this.annotation) != null;
	}
}
