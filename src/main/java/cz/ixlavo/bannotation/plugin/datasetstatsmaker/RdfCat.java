package cz.ixlavo.bannotation.plugin.datasetstatsmaker;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import jena.rdfcat;

/**
 * Takes the directory as args[0] and hands its contents to rdfcat as N-Triples output.
 */
public class RdfCat {
	public static void main( String[] args){
		String dir = args[0];
		// rdfcat takes each option and each file as its own argument, -out before the inputs;
		// Java expands no "*", so the folder is listed here.
		Vector<String> rdfcatArgs = new Vector<String>(Arrays.asList("-out", "ntriple", "-rdfxml"));
		for (String file : new File(dir).list())
			rdfcatArgs.add(dir + "/" + file);
		rdfcat.main(rdfcatArgs.toArray(new String[0]));
	}
}
