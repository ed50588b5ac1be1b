package cz.ixlavo.bannotation.plugin.ontology;

import java.util.Iterator;
import java.util.Set;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLOntology;

/**
 * Represent ontology of Foreground model.
 */
public class ForegroundModel {

	/*
	 * Classes are taken from foreground ontology concepts hierarchy,
	 * "F" stands for "foreground"
	 */
	
	/**
	 * Variable assigned to "F-class" class from Foreground ontology
	 */
	private IRI fClass  = null;	

	/**
	 * Variable assigned to "F-data-prop" class from Foreground ontology
	 */
	private IRI fDataProp  = null;	
	
	/**
	 * Variable assigned to "F-obj-prop" class from Foreground ontology
	 */
	private IRI fObjProp  = null;	

	/**
	 * Variable assigned to "F-individual" class from Foreground ontology
	 */
	private IRI fIndividual  = null;	
	
	
	/**
	 * Finds every class whose fragment is F-entity and checks only its asserted subclasses in this
	 * ontology. Matching is by fragment, so namespaces are ignored. If several F-entity classes
	 * exist, later matches overwrite earlier ones. Names not found leave their field null.
	 */
	public void loadForegroundModelEntities(OWLOntology ontology){
		Set<OWLClass> allClasses = ontology.getClassesInSignature();
		Iterator<OWLClass> iter = allClasses.iterator();
		while(iter.hasNext()) {
			OWLClass owlClass = iter.next();
			IRI iri = owlClass.getIRI();
			String fEntityClass = iri.getFragment();
			
			if( fEntityClass.equals(OFM.FENTITY)){
				Set<OWLClassExpression> fEntitySubClasses = owlClass.getSubClasses(ontology);
		     	Iterator<OWLClassExpression> it = fEntitySubClasses.iterator();
		     	while (it.hasNext()){
		     		// asOWLClass throws if a subclass expression is anonymous.
		     		OWLClass fEntity = it.next().asOWLClass();
		     		IRI fEntityIRI = fEntity.getIRI();
		     		String fEntityIRIString = fEntityIRI.getFragment();
		     		// Independent tests; each fragment can match at most one of the four names.
		     		if( fEntityIRIString.equals(OFM.FCLASS)){
		     			fClass = fEntityIRI;
		     		}
		     		if( fEntityIRIString.equals(OFM.FDATA_PROPERTY)){
		     			fDataProp = fEntityIRI;
		     		}
		     		if( fEntityIRIString.equals(OFM.FOBJ_PROPERTY)){
		     			fObjProp = fEntityIRI;
		     		}
		     		if( fEntityIRIString.equals(OFM.FINDIVIDUAL)){
		     			fIndividual = fEntityIRI;
		     		}	     		
		     	}
			}
		}
	}
	
	/**
	 * Gets IRI assigned to class F-class
	 * 
	 * @return IRI
	 */
	public IRI getfClass(){
		return fClass;
	}
	
	/**
	 * Gets IRI assigned to class F-data-prop
	 * 
	 * @return IRI
	 */
	public IRI getfDataProp(){
		return fDataProp;
	}
	
	/**
	 * Gets IRI assigned to class F-obj-prop
	 * 
	 * @return IRI
	 */
	public IRI getfObjProp(){
		return fObjProp;
	}
	
	/**
	 * Gets IRI assigned to class F-individual
	 * 
	 * @return IRI
	 */
	public IRI getfIndividual(){
		return fIndividual;
	}

	
	/*
	 * Foreground ontology model labels.
	 */
	static class OFM
	{
		/**
		 * Foreground class label
		 */
		public static final String FENTITY 			= "F-entity";
		/**
		 * Compared to IRI fragments with equals, so case and exact spelling matter.
		 */
		public static final String FCLASS 			= "F-class";
		public static final String FDATA_PROPERTY 	= "F-data-prop";
		public static final String FOBJ_PROPERTY 	= "F-obj-prop";
		public static final String FINDIVIDUAL 		= "F-individual";
	}
}
