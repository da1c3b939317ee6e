/*
 * Stacks four views (service-message writer and reader, document reader, subscription reader) in a
 * CardLayout inside a resizable titled panel, each card keyed by its view's constraint string.
 * Each setModel overload gives the model to its view, then shows that card and copies the view's
 * title and icon onto the panel. Only the service-message reader and the subscription reader are
 * registered for resize events. main opens the writer view in a standalone frame.
 */
package com.ralnobex.apps.g2bea.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.UIManager;

public class MultiReader extends ResizableTitledPanel {

	private static final long serialVersionUID = -2224642176632174021L;

	private SendMsgWriterView srvMsgWriter;
	private SrvMsgReaderView srvMsgReader;
	private DocReaderView docReader;
	private SubReaderView subReader;

	private CardLayout cardLayout = new CardLayout();
	public static final String MSG_WRITER = "Service Message Writer";
	public static final String MSG_READER = "Service Message Reader";
	public static final String DOC_READER = "Document Reader";
	public static final String SUB_READER = "Subscription Reader";

	public MultiReader(MessageCenter msgCenter) {
		// Starts with no icon or title; switchView sets both when the first model arrives.
		this(null, null);

		srvMsgWriter = new SendMsgWriterView(msgCenter, this);
		srvMsgReader = new SrvMsgReaderView(msgCenter, this);
		docReader = new DocReaderView(msgCenter, this);
		subReader = new SubReaderView(msgCenter, this);

		Container contentPane = this.getContentPane();
		contentPane.setLayout(cardLayout);
		contentPane.add(srvMsgReader, srvMsgReader.getViewConstraint());
		contentPane.add(srvMsgWriter, srvMsgWriter.getViewConstraint());
		contentPane.add(docReader, docReader.getViewConstraint());
		contentPane.add(subReader, subReader.getViewConstraint());

		addResizableTitledPanelListener(srvMsgReader);
		addResizableTitledPanelListener(subReader);
	}

	private MultiReader(Icon icon, String title) {
		super(icon, title);
	}

	public void setModel(SendMsgWriterModel model) {
		srvMsgWriter.setModel(model);
		switchView(srvMsgWriter);
	}

	public void setModel(SrvMsgReaderModel model) {
		srvMsgReader.setModel(model);
		switchView(srvMsgReader);
	}

	public void setModelForSubscription(SrvMsgReaderModel model) {
		// Uses the same card as setModel(SrvMsgReaderModel), but passes the model through the
		// subscription path.
		srvMsgReader.setModelForSubscription(model);
		switchView(srvMsgReader);
	}

	public void setModel(DocReaderModel model) {
		docReader.setModel(model);
		switchView(docReader);
	}

	public void setModel(SubReaderModel model) {
		subReader.setModel(model);
		switchView(subReader);
	}

	/**
	 * The title and icon are updated before the card is shown, so the header matches the visible
	 * view.
	 */
	private void switchView(ReaderView view) {
		setTitle(view.getTitle());
		setIcon(view.getIcon());
		cardLayout.show(this.getContentPane(), view.getViewConstraint());
	}

	public static void main(String[] argv) {
		try {
			UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
		} catch (Exception e) {
			e.printStackTrace();
		}

		JFrame frm = new JFrame();
		frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		frm.getContentPane().setLayout(new BorderLayout());
		// Passes a null MessageCenter, so every view in the demo gets null for it.
		MultiReader reader = new MultiReader(null);
		reader.setModel(new SendMsgWriterModel());
		frm.getContentPane().add(reader, BorderLayout.CENTER);
		frm.setSize(640, 306);
		frm.setVisible(true);
	}

}
