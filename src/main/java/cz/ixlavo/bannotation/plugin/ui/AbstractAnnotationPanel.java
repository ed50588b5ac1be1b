/*
 * Abstract Swing panel base that obliges every subclass to accept and hand back a BAnnotationModel
 * through a setter and getter pair.
 */
package cz.ixlavo.bannotation.plugin.ui;

import cz.ixlavo.bannotation.plugin.model.BAnnotationModel;

import javax.swing.JPanel;

public abstract class AbstractAnnotationPanel extends JPanel{

	private static final long serialVersionUID = 8658259335074304264L;
	
	public abstract void setBAnnotationModel(BAnnotationModel bAnnotationModel);
	public abstract BAnnotationModel getBAnnotationModel();
	
}
