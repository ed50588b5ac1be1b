package cz.ixlavo.bannotation.plugin.ui;

import org.semanticweb.owlapi.model.OWLObject;

/**
 * One mapping of an OWL entity to an annotation (meta-)property. Two mappings are equal when they
 * link the same entity to a property with the same IRI, so EntityMappings refuses duplicates even
 * though the property combo box creates new AnnotationProperty objects on every refill.
 */
public class EntityMapping {
	private OWLObject entity;
	private AnnotationProperty property;

	public EntityMapping(OWLObject entity, AnnotationProperty property) {
		this.entity = entity;
		this.property = property;
	}

	public OWLObject getEntity() {
		return entity;
	}

	public AnnotationProperty getProperty() {
		return property;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof EntityMapping)) {
			return false;
		}
		EntityMapping other = (EntityMapping) obj;
		return entity.equals(other.entity)
				&& property.getAnnotationPropertyIRI().equals(other.property.getAnnotationPropertyIRI());
	}

	@Override
	public int hashCode() {
		return 31 * entity.hashCode() + property.getAnnotationPropertyIRI().hashCode();
	}
}
