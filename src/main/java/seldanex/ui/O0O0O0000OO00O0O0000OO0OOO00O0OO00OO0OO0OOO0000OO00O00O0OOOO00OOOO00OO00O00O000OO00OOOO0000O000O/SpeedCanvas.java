/*
 * Draws a small history chart of transfer speeds on a Swing label. setData stores the monitor
 * data, the chosen speed history and a config id, then repaints. paint hands off to a BufferedWrap
 * or calls paintBuffer directly, depending on AppConfig.useBufferedWrap. paintBuffer scales every
 * bar to the largest visible sample and draws dashed grid lines a third of the height apart. It
 * then overlays upload and download bars with the newest at the right, and labels the grid with
 * speeds. Releasing the left button passes the stored data and config id to NavPanel.openNetTab.
 */
package seldanex.ui.O0O0O0000OO00O0O0000OO0OOO00O0OO00OO0OO0OOO0000OO00O00O0OOOO00OOOO00OO00O00O000OO00OOOO0000O000O;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JLabel;

import seldanex.AppConfig;
import seldanex.BufferedPaint;
import seldanex.BufferedWrap;
import seldanex.OOOO000O00OO0O0000O0000OO0O0O00OOOO00OO00OOO000000O0OOO0OOOOOOOOOOOOO000OO0OOOO000O00OO000OOOOOOO000.NavPanel;
import seldanex.Tools;
import seldanex.UI;

public class SpeedCanvas extends JLabel implements BufferedPaint
{

    private static final long serialVersionUID = -6379383194147665753L;
    Stroke dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] { 1, 3 }, 0);
    Stroke defaultStroke  = new BasicStroke();
    /**
     * Horizontal pixels per sample; together with leftSpace it also fixes how many samples fit in
     * the chart.
     */
    int cellWidth = 2;
    MonitorData monitorData;
    GradientPaint backgroundPaint = new GradientPaint(0, 0, new Color(205, 245, 245, 0), 0, getHeight(), new Color(225, 255, 250, 70));
    /**
     * Empty fallback history that paintBuffer uses when setData was given a null speed wrap.
     */
    SpeedWrap defaultSpeed = new SpeedWrap();
    SpeedWrap speedWrap;
    String  configId;
    BufferedWrap bufferedWrap = new BufferedWrap(this, this);
    BufferedImage bufferImage = null;
    Dimension size = new Dimension();
    
    Stroke solidStroke = new BasicStroke(2.001f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] { 1, 0 }, 0);
    Color gridColor = new Color(150, 150, 150, 150);

    Color downloadColor = new Color(20, 100, 20, 70);
    Color uploadColor = new Color(250, 150, 100, 120);
    
    Color textColor = new Color(0, 0, 0, 230);
    Color axisColor = new Color(70, 130, 150, 100);
    
    SpeedCanvas( )
    {
        this.setText("vdsfv");
        Cursor cursor=new Cursor(Cursor.HAND_CURSOR);        
        setCursor(cursor);
        this.addMouseListener(new MouseListener()  
        {
            
            @Override
            public void mouseReleased(MouseEvent e)
            {
                // Only the left button acts; monitorData and configId are still null here if
                // setData has not yet been called.
                if(e.getButton()==MouseEvent.BUTTON1)
                {
                    NavPanel.openNetTab(monitorData, configId);
                }

            }

            @Override
            public void mousePressed(MouseEvent e)
            {
            }
            
            @Override
            public void mouseExited(MouseEvent e)
            {
            }
            
            @Override
            public void mouseEntered(MouseEvent e)
            {
                
            }
            
            @Override
            public void mouseClicked(MouseEvent e)
            {
                
            }
        });

    }
    
    
    
   /**
    * Stores the references as given and only schedules a repaint; nothing is drawn here.
    */
   public void setData(MonitorData monitorData ,  SpeedWrap speedWrap_select,  String  configId)
    {
        this.monitorData = monitorData;
        this.configId = configId;
        this.speedWrap = speedWrap_select;

        this.repaint();
    }

    @Override
    public void paint(Graphics g)
    {
        if (AppConfig.useBufferedWrap)
        {
            bufferedWrap.paintTo(g);
        }
        else
        {
            this.paintBuffer(g);
        }
    }

    @Override
    public void paintBuffer(Graphics g)
    {
        // One grid step is a third of the height, at least 1 pixel so the grid loops always move;
        // e.g. height 60 gives 20.
        int hightPix = Math.max(1, (int) ( getHeight() / 3f));
        int leftSpace = 35;
        Graphics2D g2d = (Graphics2D) g;
        // Rebuilt on every paint because the field's initial gradient was created with the height
        // at construction time.
        backgroundPaint = new GradientPaint(0, 0, new Color(205, 245, 245, 0), 0, getHeight(), new Color(225, 255, 250, 70));
        g2d.setPaint(backgroundPaint);
        g2d.fillRect(0, 0, getWidth(), getHeight());

        // With no monitor data only the background is drawn.
        if (monitorData == null)
            return;

        SpeedWrap speedWrap = this.speedWrap;
        if (speedWrap == null)
            speedWrap = defaultSpeed;
        // Starting at 10 keeps the divisor non-zero for an idle or empty history and keeps small
        // bars low.
        long maxSpeed = 10;
        int a = 0;

        ArrayList<Long> dl = speedWrap.getDownloadList();
        // Scans the newest samples backwards, limited to those that fit right of leftSpace; e.g.
        // width 235 gives (235-35)/2 = 100, so at most 101 samples count toward the maximum.
        for (int i = 0; i < dl.size() && i <= (getWidth() - leftSpace) / (cellWidth ); i++)
        {
            long n = dl.get(dl.size() - i - 1  );

              if (n > maxSpeed)
              {
                  maxSpeed = n;
              }
            a++;
            if (a > (getWidth() - leftSpace) / (cellWidth ) )
                break;
        }

       a = 0;
        ArrayList<Long> ul = speedWrap.getUploadList();
       for (int i = 0; i < ul.size() && i <= (getWidth() - leftSpace) / (cellWidth ); i++)
       {
           long n = ul.get(ul.size() - i - 1  ) ;
           if (n > maxSpeed)
           {
               maxSpeed = n;
           }
           a++;
           if (a > (getWidth() - leftSpace) / (cellWidth ) )
               break;
       }
        
       
       int  h =  getHeight() - hightPix;

       g2d.setStroke(dashedStroke);
       //draw grid lines
       do
       {
            g2d.setColor(gridColor);
            g2d.drawLine(this.getWidth(), h, leftSpace - 5, h);

            g2d.setFont(UI.smallFont);
            g2d.setColor(Color.white);
            // Lines move up one step at a time; a line that would land 1 to 3 pixels from the top
            // is pulled to y=1 so it stays visible.
            h -= hightPix;
            if (h > 0 && h <=  3 )
                h = 1;
        }
         while (h >=   0);

        
       int n = 0;
       int index = dl.size() - 1;

       int x_pos = this.getWidth()    ;
       g2d.setStroke(solidStroke);

       // Walks from newest to oldest, each column cellWidth pixels further left; ul is read with
       // the download index, so ul must be at least as long as dl.
       for (; index > -1 && index <= dl.size() - 1; index--)
       {

              long n_dl = dl.get(index ) ;
              long n_ul = ul.get(index ) ;
              
              int buttomSpace = 1;
              x_pos =  this.getWidth() - n * (cellWidth )  - 2 ;
              // Bar height is the sample's share of maxSpeed times the full height; e.g. 50 of a
              // maximum of 200 at height 60 gives 15 pixels. Upload is drawn first and download
              // over it in the same column.
              int u = (int) (this.getHeight() * ((float) n_ul / (float) maxSpeed));
              int y_pos =  this.getHeight() - u;         
              g2d.setColor( uploadColor  );
              g2d.drawLine(x_pos, this.getHeight()- buttomSpace  , x_pos, y_pos - buttomSpace );

             int  u2 = (int) (this.getHeight() * ((float) n_dl / (float) maxSpeed));
              y_pos =  this.getHeight() - u2;
         
              g2d.setColor( downloadColor   );
              g2d.drawLine(x_pos, this.getHeight()- buttomSpace , x_pos, y_pos - buttomSpace );

              // Stops after drawing the first column left of leftSpace, the strip where the labels
              // go.
              if(x_pos < leftSpace)
              {
                  break;
              }
              n++;
           
       }
      
       //draw text
       g2d.setStroke( defaultStroke   );     
       h =  getHeight() - hightPix;

       // TextAntialiasOn
       g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);


       do
       {
           // The label shows the speed at that line's height: distance from the bottom times
           // maxSpeed over height; e.g. p=20, maximum 200, height 60 gives 66.
           int  p = getHeight() - h; 
           int  sp = (int) (p * ((float)  maxSpeed  / (float)  getHeight()) );

           g2d.setFont(UI.smallFont);
           g2d.setColor(new Color(255, 255,255, 100));
           String w = Tools.formatSpeed((long) sp ) ;
           
           g2d.setColor(textColor);
           g2d.drawString(  w  ,  3, h + 7  );
           h -= hightPix;

           // Near the top the position is nudged down 2 pixels so the last label, drawn at h+7,
           // stays inside the component.
           if(  h <= 10 && hightPix > 2 )
           {
               h +=  2;
           }
         
       }
        while (h >=   0);
       //draw bottom and right border lines
       
       g2d.setStroke( defaultStroke   );
       g2d.setColor(this.axisColor);
       // The bottom axis and right border are drawn last so the bars cannot cover them.
       g2d.drawLine(0, this.getHeight() -  1  , this.getWidth() - 1  , this.getHeight() - 1 );
       g2d.setColor(new Color(210, 225, 230));
       g2d.drawLine(this.getWidth() - 1, 0  , this.getWidth() - 1  , this.getHeight() - 1 );
       
       g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }

}
