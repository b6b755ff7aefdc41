package seldanex.ui;

import java.awt.CardLayout;
import java.awt.Component;
import javax.swing.JPanel;

/**
 * 一次显示一张卡片（设置页）
 */
public class CardPanel extends JPanel {

	CardLayout cardLayout = new CardLayout();

	public CardPanel() {
		setLayout(cardLayout);
	}

	public void addCard(Component card) {
		add(card, String.valueOf(System.identityHashCode(card)));
	}

	public void showCard(Component card) {
		cardLayout.show(this, String.valueOf(System.identityHashCode(card)));
	}
}
