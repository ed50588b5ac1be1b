/*
 * Pairs a short code with an annotation property IRI. toString returns the code, so Swing lists
 * and combo boxes that render items by toString show it, while getAnnotationPropertyIRI returns
 * the full IRI text.
 */
package cz.ixlavo.bannotation.plugin.ui;

import org.semanticweb.owlapi.model.IRI;

public class AnnotationProperty {
	private String propertyCode;
	private IRI propertyIRI;
	
	
	public AnnotationProperty(String inPropertyCode, IRI inPropertyIRI){
		propertyCode = inPropertyCode;
		propertyIRI = inPropertyIRI;
	}
	
	/**
	 * The code is taken from the IRI's fragment rather than passed in.
	 */
	public AnnotationProperty(String annPropertyIRI) {
		propertyIRI = IRI.create(annPropertyIRI);
		propertyCode = propertyIRI.getFragment();
	}

	@Override
	public String toString(){
		return propertyCode;
		
	}
	public String getAnnotationPropertyIRI(){
		return propertyIRI.toString();
	}
}
