/*
 * Reads the Ontoclean annotation ontology into the meta-property maps of AnnotationModel, during
 * construction. Each named individual typed with a class whose fragment is "Label" becomes a class
 * meta-property keyed by its own fragment. Any object property whose range is that class becomes
 * the has-label property. Only the class map is filled and registered, under "C".
 */
package cz.ixlavo.bannotation.plugin.ontology;

import java.util.Iterator;
import java.util.Set;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntology;

public class OntocleanAnnotationModel extends AnnotationModel {
	//ontology namespace label
	public static final String ontologyNS = "ontoclean-b-annot";
	
	
	/**
	 * @param annotationOntology
	 */
	public OntocleanAnnotationModel(OWLOntology annotationOntology) {
		loadAllAnnotationMetaProperties(annotationOntology);
	}

	@Override
	public void loadAllAnnotationMetaProperties(OWLOntology ontology) {
		// Loads only while the class map is empty, so a repeat call after a successful load does
		// nothing; an ontology with no Label individuals leaves it empty and lets a later call
		// load again.
		if( isClassMetaPropertiesEmpty()){
			loadAnnotationMetaProperties(ontology);
			// Registers the map object itself, so later additions to the class map show through
			// getAllMetaProperties.
			putProperties("C", getClassMetaProperties()); //just C properties
		}
	}
	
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
     			// asOWLClass needs a named type here. Only the fragment is compared, so a type
     			// ending in "#Label" counts whatever its namespace.
     			if(indClassExpr.asOWLClass().getIRI().getFragment().toString().equals(AnnotationModel.OBM.PURO_LABEL_CLASS)){//is of SWOE label type
    				IRI iri = ind.getIRI();
    				String annProperty = iri.getFragment();   				
    				putClassMetaProperty(annProperty, iri);				
    			}
     		}
     	}
     	
     	Iterator<OWLObjectProperty> objPropIter = ontology.getObjectPropertiesInSignature().iterator();
     	while(objPropIter.hasNext()) {
     		OWLObjectProperty objProperty = objPropIter.next();
     		Iterator<OWLClassExpression> objPropRangeIter = objProperty.getRanges(ontology).iterator();
     		while(objPropRangeIter.hasNext()){
     			OWLClassExpression objPropRangeClassExpression = objPropRangeIter.next();
     			// If several object properties have a Label range, the one iterated last is kept.
     			if(objPropRangeClassExpression.asOWLClass().getIRI().getFragment().toString().equals(AnnotationModel.OBM.PURO_LABEL_CLASS))//is of SWOE label type
     				setHasLabelProperty(objProperty.getIRI());
     		}
     	}
	}
}
