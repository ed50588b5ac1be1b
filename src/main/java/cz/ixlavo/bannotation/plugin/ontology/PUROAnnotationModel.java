/*
 * Reads the PURO annotation ontology into the three meta-property maps of AnnotationModel, during
 * construction. Individuals typed with a class whose fragment is "Label" are sorted into the
 * class, individual or property map by the prefix of their fragment. An object property ranging
 * over that class becomes the has-label property. The three maps are then registered under "C",
 * "I" and "Pr".
 */
package cz.ixlavo.bannotation.plugin.ontology;

import java.util.Iterator;
import java.util.Set;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntology;

public class PUROAnnotationModel extends AnnotationModel {
	
	//ontology namespace label
	public static final String ontologyNS = "puro";
	/**
	 * @param annotationOntology
	 */
	public PUROAnnotationModel(OWLOntology annotationOntology) {
		loadAllAnnotationMetaProperties(annotationOntology);
	}

	
	@Override
	public void loadAllAnnotationMetaProperties(OWLOntology ontology) {
		// Reloads if any of the three maps is still empty; putting the same fragments again
		// overwrites equal keys, so a reload adds no duplicates.
		if( isClassMetaPropertiesEmpty() || isIndividualMetaPropertiesEmpty() || isPropertyMetaPropertiesEmpty()){
			loadAnnotationMetaProperties(ontology);
			// The live maps are registered, so anything put into them later is also visible
			// through getAllMetaProperties.
			putProperties("C", getClassMetaProperties());
			putProperties("I", getIndividualMetaProperties());
			putProperties("Pr", getPropertyMetaProperties());
		}
	}

	@Override
	public String getOntologyNSLabel() {
		return ontologyNS;
	}

	private void loadAnnotationMetaProperties(OWLOntology ontology){
		Set<OWLNamedIndividual> propertiesSet = ontology.getIndividualsInSignature(); //get individuals
		Iterator<OWLNamedIndividual> iter = propertiesSet.iterator();			
     	while(iter.hasNext()){
     		OWLNamedIndividual ind = iter.next();  
     		Iterator<OWLClassExpression> indClassExprIter = ind.getTypes(ontology).iterator();
     		while(indClassExprIter.hasNext()){
     			OWLClassExpression indClassExpr = indClassExprIter.next();
     			if(indClassExpr.asOWLClass().getIRI().getFragment().toString().equals(AnnotationModel.OBM.PURO_LABEL_CLASS)){//is of SWOE label type
    				IRI iri = ind.getIRI();
    				String annProperty = iri.getFragment();
    				if(annProperty.startsWith("C"))
    					putClassMetaProperty(annProperty, iri);
    				if(annProperty.startsWith("I"))
    					putIndividualMetaProperty(annProperty, iri);
    				if(annProperty.startsWith("Pr"))
    					putPropertyMetaProperty(annProperty, iri);
    			}
     		}
     	}
     	
     	Iterator<OWLObjectProperty> objPropIter = ontology.getObjectPropertiesInSignature().iterator();
     	while(objPropIter.hasNext()) {
     		OWLObjectProperty objProperty = objPropIter.next();
     		Iterator<OWLClassExpression> objPropRangeIter = objProperty.getRanges(ontology).iterator();
     		while(objPropRangeIter.hasNext()){
     			OWLClassExpression objPropRangeClassExpression = objPropRangeIter.next();
     			// As with individuals, only the fragment of the range is compared; the last
     			// matching property in iteration order wins.
     			if(objPropRangeClassExpression.asOWLClass().getIRI().getFragment().toString().equals(AnnotationModel.OBM.PURO_LABEL_CLASS))//is of SWOE label type
     				setHasLabelProperty(objProperty.getIRI());
     		}
     	}
	}

}
