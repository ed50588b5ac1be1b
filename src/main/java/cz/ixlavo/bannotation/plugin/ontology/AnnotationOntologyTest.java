/*
 * Manual check: loads the Ontoclean annotation ontology through the loader singleton, builds its
 * model with the factory and prints the collected meta-properties.
 */
package cz.ixlavo.bannotation.plugin.ontology;

public class AnnotationOntologyTest {

	public static void main(String[] args) throws Exception {
		AnnotationOntologyLoader loader = AnnotationOntologyLoader.getInstance();
		loader.loadAnnotationOntology(AnnotationModel.ontocleanIRI);
		AnnotationModel annmodel = AnnotationModelFactory.create(AnnotationModel.ontocleanIRI, loader.getAnnotationOntology());
		System.out.println(annmodel.toString());
	}

}
