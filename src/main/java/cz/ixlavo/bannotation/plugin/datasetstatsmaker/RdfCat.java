package cz.ixlavo.bannotation.plugin.datasetstatsmaker;

import jena.rdfcat;

/**
 * Takes the directory as args[0] and hands its contents to rdfcat as N-Triples output.
 */
public class RdfCat {
	public static void main( String[] args){
		String dir = args[0];
		rdfcat.main(new String[] {"-rdfxml -out ntriple "+dir+ "/*"});	
	}
}
