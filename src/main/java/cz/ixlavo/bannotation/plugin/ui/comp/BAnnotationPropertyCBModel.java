package cz.ixlavo.bannotation.plugin.ui.comp;

import cz.ixlavo.bannotation.plugin.ontology.AnnotationModel;
import cz.ixlavo.bannotation.plugin.ontology.AnnotationModelFactory;
import cz.ixlavo.bannotation.plugin.ontology.AnnotationOntologyLoader;
import cz.ixlavo.bannotation.plugin.ui.AnnotationProperty;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotationProperty;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDatatype;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLEntityVisitor;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectProperty;

/**
 * Customized comobobox model for browsing annotation properties.
 * 
 * 
 */
public class BAnnotationPropertyCBModel extends DefaultComboBoxModel<Object> {
	
	private static final long serialVersionUID = 7352888855401142684L;
		
	private IRI annotationOntologyIRI;
	private AnnotationModel annModel; 
	

	public BAnnotationPropertyCBModel() {
		// annModel stays null until the first load, which uses this default IRI.
		annotationOntologyIRI = AnnotationModel.puroIRI;
	}
	
	/**
	 * Method responsible for loading the annotation ontology and
	 * creating the annotation model from it.
	 *
	 */
	private void initAnnotationProperties() throws Exception {
		AnnotationOntologyLoader loader = AnnotationOntologyLoader.getInstance();
		// The ontology must be loaded before create, since create reads it from the singleton
		// loader. If loading throws, annModel keeps its previous value.
		loader.loadAnnotationOntology(annotationOntologyIRI);
		annModel = AnnotationModelFactory.create(annotationOntologyIRI, loader.getAnnotationOntology());		
	}
	
	/**
	 * Sets the annotation ontology at the given URI.
	 * 
	 * @throws Exception 
	 */
	public void setAnnotationOntologyURI(IRI annotationOntIRI) throws Exception {
		// The IRI is stored before loading, so if loading fails the new IRI stays while annModel
		// still reflects the older one, or stays null.
		this.annotationOntologyIRI = annotationOntIRI;
		initAnnotationProperties();
	}
	
	/**
	 * Visitor that sets the combobox items according into the 
	 * type of the visited ontology entity.
	 */
	private class PropertyVisitor implements OWLEntityVisitor {

		@Override
		public void visit(OWLClass owlClass) {
			setAnnotationProperties(owlClass);			
		}

		@Override
		public void visit(OWLObjectProperty objectProperty) {
			setAnnotationProperties(objectProperty);			
		}

		@Override
		public void visit(OWLDataProperty dataProperty) {
			setAnnotationProperties(dataProperty);			
		}

		@Override
		public void visit(OWLNamedIndividual individual) {
			setAnnotationProperties(individual);			
		}

		/**
		 * Datatypes and annotation properties leave the combobox contents unchanged.
		 */
		@Override
		public void visit(OWLDatatype datatype) {
			
		}

		@Override
		public void visit(OWLAnnotationProperty annotationProperty) {
			
		}
		
	}

	
	/**
	 * Sets elements of this combobox according to the type of the OWL entity.
	 * If the properties of this ontology has not been initialized, they are
	 * initialized.
	 * 
	 * @param en OWL entity to display annotation properties for
	 */
	public void setAnnotationProperties(OWLEntity en) throws Exception {
		// Loading is lazy; if it throws, annModel stays null and the next call tries again.
		if (annModel == null) {
			initAnnotationProperties();
		}
		// The visitor's parameters have concrete types, so each call it makes resolves to the
		// specific overload, not back to this one.
		en.accept(new PropertyVisitor());
	}
	
	/**
	 * Updates combobox model with the meta properties of the owl class.
	 * @param en OWLClass to display annotation properties for
	 */
	public void setAnnotationProperties(OWLClass en) {
		// annModel must already be loaded; only the OWLEntity overload loads it.
		HashMap<String, IRI> properties = annModel.getClassMetaProperties();		
		setAnnotationProperties(properties);
	}
	

	/**
	 * Updates combobox model with the meta properties of the object property.
	 * @param en OWLObjectProperty to display annotation properties for
	 */
	public void setAnnotationProperties(OWLObjectProperty en) {
		HashMap<String, IRI> properties = annModel.getPropertyMetaProperties();
		setAnnotationProperties(properties);
	}
	
	/**
	 * Updates combobox model with the meta properties of the data property.
	 * @param en OWLDataProperty to display annotation properties for
	 */
	public void setAnnotationProperties(OWLDataProperty en) {
		HashMap<String, IRI> properties = annModel.getPropertyMetaProperties();
		setAnnotationProperties(properties);
		
	}
	
	/**
	 * Updates combobox model with the meta properties of the individual.
	 * @param en OWLNamedIndividual to display annotation properties for
	 */
	public void setAnnotationProperties(OWLNamedIndividual en) {
		HashMap<String, IRI> properties = annModel.getIndividualMetaProperties();
		setAnnotationProperties(properties);	
	}
	
	/**
	 * Set the properties from the properties hash map to this 
	 * combobox model.
	 * 
	 * @param properties HashMap of properties to display
	 * in this combobox.
	 */
	private void setAnnotationProperties(HashMap<String, IRI> properties) {
		this.removeAllElements();
		// Index 0 always holds the empty string, so properties start at index 1 and an empty map
		// leaves only "". The remaining order follows HashMap iteration, which is unspecified.
		this.addElement(""); //first is empty
		Iterator<String> iter = properties.keySet().iterator();
		
		while(iter.hasNext()) {
			String propCode = iter.next().toString();
			IRI propIRI = properties.get(propCode);
			AnnotationProperty annProp = new AnnotationProperty(propCode, propIRI);			
			this.addElement(annProp);			
		}	
		// The list always has at least the empty entry, so the range is valid; with 3 properties
		// it covers indexes 0 to 4.
		this.fireContentsChanged(this, 0, this.getSize()-1);
	}
	
	
}
