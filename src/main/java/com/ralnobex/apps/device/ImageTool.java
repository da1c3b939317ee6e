/*
 * Renders text onto an off-screen white image with AWT, packs it into a 1-bit-per-pixel byte array
 * and writes that array to a file, either bare or as a PCX image. A getImage call must come first:
 * it draws the picture and stores the packed bits in BitImage, which every put method reads. The
 * label variant packs pixels row by row, and the barcode variant packs them in vertical bands of
 * 24 dots. PCX output is a 128-byte header from writePcxHeader followed by either the raw bits or
 * run-length data from compressBytes and writeRun, which share out_ and the written counter.
 */
package com.ralnobex.apps.device;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageTool {
	/**
	 * Fixed at construction; they size both the drawn image and the PCX header window.
	 */
	private int width;
	private int height;
	/**
	 * Packed bits from the last getImage call; null until then, so a getImage call must come
	 * before any put method.
	 */
	byte[] BitImage;
	
	// PCX
	int nBitsPerPixel=1;
        /**
         * Values copied into the PCX header: one bit per pixel in one plane, version byte 5 and
         * palette type 1.
         */
        int nBitPlanes=1;
        int nPaletteType=1;
        int nVersion=5;
	/**
	 * Running count of bytes handed to the output; the putPcxImage methods reset it to 0 before
	 * each file.
	 */
	protected int written;
	/**
	 * ONEFLAG sets the top two bits of a run-count byte, and ZEROFLAG (63) caps a run so its count
	 * fits in the six low bits.
	 */
	protected static final byte ONEFLAG = (byte)0xC0;
	protected static final byte ZEROFLAG = (byte)0x3F;
	/**
	 * Stream that writeRun writes to; writePcxImage sets it before compressing.
	 */
	protected OutputStream out_; 
	/**
	 * Length and value of the final run, stored by compressBytes when it finishes.
	 */
	protected byte runValue_;
	protected boolean endOfLine = false;
	protected int runCount_;
        protected static final boolean PCX_COMPRESS =true;
        protected static final boolean PCX_UNCOMPRESS =false;
        /**
         * Band heights for GetBitImage(image, nDot); each column of a band is cut into nDot/8
         * bytes, so nDot should be a multiple of 8.
         */
        protected static final int DOT_8 = 8;
        protected static final int DOT_24 = 24;

        /** creates the image tool with the given size
	 *@param w width of the Dot Matrix Image
	 *@param h height of the Dot Matrix Image
	*/
	public ImageTool(int w, int h) {
		// No drawing happens here; BitImage stays null until getImage runs.
		this.width=w;
		this.height=h;
	}

	/** getImage given parameters and generate image */
	public void getImage(String branch,String date,String price,String product,String qty,String info) {
                //建立影像
                BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                //取得繪圖物件
                Graphics g = bi.getGraphics();
                //設定背景色
                g.setColor(Color.white);
                //繪製一個填滿(fillRect)的矩形(Rect)
                g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
                //設定前景色
                g.setColor(Color.black);
                //設定字型
                g.setFont(new Font("標楷體", Font.PLAIN, 40));

		//title location x and y
		int x=8, y=40;
		// Coordinates are text baselines, so y=40 leaves room above for the 40-point title.
		g.drawString(branch,x,y); //title

                g.setFont(new Font("標楷體", Font.PLAIN, 25));
		//date location x and y
		x=8;y=80;
		g.drawString(date,x,y);

		g.setFont(new Font("標楷體", Font.PLAIN, 30));
		//amount location x and y
		x=175;y=80;
		// The price shares the date's baseline y=80 and starts at x=175, to the right of the date.
		g.drawString(price,x,y);

                g.setFont(new Font("標楷體", Font.PLAIN, 30));
                //product location x and y
		x=8;y=125;
		g.drawString(product,x,y);

                g.setFont(new Font("標楷體", Font.PLAIN, 25));
		//qty location x and y
		x=8;y=155;
		g.drawString(qty,x,y);

                g.setFont(new Font("標楷體", Font.PLAIN, 15));
		//info location x and y
		x=8;y=185;
		g.drawString(info,x,y);

                //設定前景色
                g.setColor(Color.black);
                //繪製矩形邊框
                g.drawRect(0, 0, bi.getWidth()-1, bi.getHeight()-1);    
                
                // The border is drawn at width-1 and height-1 so it falls inside the image; the
                // row-major packing of a 280x200 image gives 7000 bytes.
                BitImage =  GetBitImage(bi);
	}

        /**
         * Draws one string in a barcode font at baseline y=76 and packs it in 24-dot bands; for
         * 448x96 that is 4 bands of 448 columns with 3 bytes each, 5376 bytes.
         */
        public void getImage(String barcode) {
                //建立影像
                BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                //取得繪圖物件
                Graphics g = bi.getGraphics();
                //設定背景色
                g.setColor(Color.white);
                //繪製一個填滿(fillRect)的矩形(Rect)
                g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
                //設定前景色
                g.setColor(Color.black);
                //設定字型
                g.setFont(new Font("Citronsoft.com Barcode39dc", Font.PLAIN, 24));

		//title location x and y
		int x=8, y=76;
		g.drawString(barcode,x,y); //barcode

                BitImage =  GetBitImage(bi,DOT_24);
	}

	/**
	 * Packs pixels row-major, eight per byte, with the most significant bit first; a pixel exactly
	 * equal to opaque black 0xFF000000 becomes 0 and any other colour, grey included, becomes 1.
	 */
	protected  byte[] GetBitImage(BufferedImage image) {
		int[] pixels = new int[image.getWidth() * image.getHeight()];
                // One byte per 8 pixels; when width*height is not a multiple of 8, the last
                // partial byte is never stored.
                byte[] b = new byte[image.getWidth() * image.getHeight()/8];
		PixelGrabber pg = new PixelGrabber(image, 0, 0, image.getWidth(),
		image.getHeight(), pixels, 0, image.getWidth());
		try {
                        // If interrupted, the method only prints a message and goes on with
                        // whatever pixels were grabbed; unfilled entries stay 0 and pack as 1.
                        pg.grabPixels();
                    }
		catch (InterruptedException e) 
                    {
			System.err.println("處理被異常中斷！請重試！");
                    }
                int z = 0;
                byte b1=0;
                int k=0;

		// bits are packed continuously, across row boundaries
		for (int i = 0; i < image.getHeight(); i++) {
			for (int j = 0; j < image.getWidth(); j++) {
				int r=(pixels[image.getWidth() * i + j]== 0xFF000000)?0:1;// a black spot of the dot matrix log graphic
                                b1=(byte) (b1 << 1);
                                b1=(byte) (b1 | r);
                                z++;
                                // Every eighth bit stores a full byte and restarts the
                                // accumulator; z is not reset per row, so a row whose width is not
                                // a multiple of 8 shares a byte with the next row.
                                if (z==8) {
                                  b[k]=b1;
                                  k=k+1;
                                  z=0;
                                  b1=0;
                                }
			}
		}
                return b;
	}

        /**
         * For each band of nDot rows, walks the columns left to right and emits nDot/8 bytes per
         * column, with the top dot in the most significant bit; here pure white 0xFFFFFFFF becomes
         * 0 and everything else 1. Rows past the last whole band are skipped, e.g. height 100 with
         * nDot 24 packs only 96 rows.
         */
        protected  byte[] GetBitImage(BufferedImage image,int nDot) {
		int[] pixels = new int[image.getWidth() * image.getHeight()];
                byte[] b = new byte[image.getWidth() * image.getHeight()/8];
		PixelGrabber pg = new PixelGrabber(image, 0, 0, image.getWidth(),
		image.getHeight(), pixels, 0, image.getWidth());
		try {
                        pg.grabPixels();
                    }
		catch (InterruptedException e)
                    {
			System.err.println("處理被異常中斷！請重試！");
                    }
                int z = 0;
                byte b1=0;
                int i,j,x,y,k=0;
                // column-wise bands of nDot rows, 8 vertical dots per byte
                for (i = 0; i <image.getHeight()/nDot; i++)
                  {
                    for (j = 0; j < image.getWidth(); j++)
                      {
                        for (x = 0; x < nDot/8; x++)
                          {
                            for (y = 0; y < 8; y++)
                              {
                                // The row index is the band start, plus the byte within the column
                                // times 8, plus the dot within that byte.
                                int r=(pixels[image.getWidth() * (i*nDot+x*8+y) + j]== 0xFFFFFFFF)?0:1;//nDot code image
                                b1=(byte) (b1 << 1);
                                b1=(byte) (b1 | r);
                                z++;
                              if (z==8)
                                {
                                b[k]=b1;
                                k++;
                                z=0;
                                b1=0;
                                }
                              }
                          }
                      }
                  }
                return b;
	}

        /**
         * Writes the PCX header with the encoding byte fixed at 1 (run-length) and adds each byte
         * to written; every 16-bit field goes low byte first, then high byte.
         */
        protected void writePcxHeader(OutputStream out) {
        byte[] pad =new byte[54];
        byte[] _pad =new byte[48];
        int nXres =0;
        int nYres =0;
        int nXmin =nXres ;
        int nYmin =nYres ;
        int nWidth =width;
        int nHeight =height;
        // Whole bytes per scan line, rounded down: width 280 gives 35.
        int nBytesPerLine = nWidth /8;

        // Window corners are inclusive, so 280x200 gives Xmax 279 and Ymax 199.
        int nXmax =nXmin + nWidth-1;
        int nYmax =nYmin + nHeight-1;
        try {
         // '\12' is octal for 0x0A, the PCX identifier byte; version, encoding and bits per pixel
         // follow.
         out.write('\12');
         written++;
          out.write( (byte)nVersion);
         written++;
          out.write(1);
         written++;
          out.write( (byte)nBitsPerPixel);
         written++;
          out.write((nXmin >>> 0) & 0xff);
          out.write((nXmin >>> 8) & 0xff);
          written+=2;
          out.write((nYmin >>> 0) & 0xff);
          out.write((nYmin >>> 8) & 0xff);
          written+=2;
          out.write((nXmax >>> 0) & 0xff);
          out.write((nXmax >>> 8) & 0xff);
          written+=2;
          out.write((nYmax >>> 0) & 0xff);
          out.write((nYmax >>> 8) & 0xff);
          written+=2;
          // Width and height are written again as two more 16-bit words.
          out.write((nWidth >>> 0) & 0xff);
          out.write((nWidth >>> 8) & 0xff);
          written+=2;
          out.write((nHeight >>> 0) & 0xff);
          out.write((nHeight >>> 8) & 0xff);
          written+=2;
          // 48 zero bytes fill the 16-colour palette area.
          out.write(_pad);
          written+=_pad.length;
          // A reserved zero byte, then planes, bytes per line and palette type.
          out.write(0);
          written++;
          out.write( (byte)nBitPlanes );
          written++;
          out.write((nBytesPerLine >>> 0) & 0xff);
          out.write((nBytesPerLine >>> 8) & 0xff);
          written+=2;
          out.write((nPaletteType >>> 0) & 0xff);
          out.write((nPaletteType >>> 8) & 0xff);
          written+=2;
          // Two zero words, then 54 filler bytes, bring the header to 16 + 48 + 6 + 4 + 54 = 128
          // bytes.
          out.write(0);
          out.write(0);
          written+=2;
          out.write(0);
          out.write(0);
          written+=2;
          out.write(pad);
          written+=pad.length;
          out.flush();
        }
        catch (IOException e) {}
        }
        /**
         * Same layout as writePcxHeader(OutputStream) except the encoding byte, which is 1 when
         * boolCompress is true and 0 for raw data.
         */
        protected void writePcxHeader(OutputStream out,boolean boolCompress) {
        byte[] pad =new byte[54];
        byte[] _pad =new byte[48];
        int nXres =0;
        int nYres =0;
        int nXmin =nXres ;
        int nYmin =nYres ;
        int nWidth =width;
        int nHeight =height;
        int nBytesPerLine = nWidth /8;

        int nXmax =nXmin + nWidth-1;
        int nYmax =nYmin + nHeight-1;
        try {
         out.write('\12');
         written++;
          out.write( (byte)nVersion);
         written++;
          if(boolCompress)
            out.write(1);
          else
            out.write(0);
         written++;
          out.write( (byte)nBitsPerPixel);
         written++;
          out.write((nXmin >>> 0) & 0xff);
          out.write((nXmin >>> 8) & 0xff);
          written+=2;
          out.write((nYmin >>> 0) & 0xff);
          out.write((nYmin >>> 8) & 0xff);
          written+=2;
          out.write((nXmax >>> 0) & 0xff);
          out.write((nXmax >>> 8) & 0xff);
          written+=2;
          out.write((nYmax >>> 0) & 0xff);
          out.write((nYmax >>> 8) & 0xff);
          written+=2;
          out.write((nWidth >>> 0) & 0xff);
          out.write((nWidth >>> 8) & 0xff);
          written+=2;
          out.write((nHeight >>> 0) & 0xff);
          out.write((nHeight >>> 8) & 0xff);
          written+=2;
          out.write(_pad);
          written+=_pad.length;
          out.write(0);
          written++;
          out.write( (byte)nBitPlanes );
          written++;
          out.write((nBytesPerLine >>> 0) & 0xff);
          out.write((nBytesPerLine >>> 8) & 0xff);
          written+=2;
          out.write((nPaletteType >>> 0) & 0xff);
          out.write((nPaletteType >>> 8) & 0xff);
          written+=2;
          out.write(0);
          out.write(0);
          written+=2;
          out.write(0);
          out.write(0);
          written+=2;
          out.write(pad);
          written+=pad.length;
          out.flush();
        }
        catch (IOException e) {}
        }
        protected void writePcxImage(OutputStream out) {
        try {
         // out_ must be set before compressBytes, because writeRun writes through it.
         this.out_ =out;
         byte[] tmp;
          tmp=BitImage; 
        compressBytes(tmp ,0, tmp.length );
         written+=runCount_ ;
          out.flush();
        }
        catch (IOException e) {}
        }
	/**
	 * Emits runs as (count|0xC0, value) pairs through writeRun; a run closes when the value
	 * changes or the count reaches 63, and the run still open at the last byte is closed before
	 * it, so the last byte always goes out as a run of 1. Example: {7,7,7} gives C2 07 C1 07.
	 * bytes must not be empty, since bytes[offset] is read before the loop.
	 */
	protected synchronized void compressBytes(byte[] bytes, int offset,
	int length) throws IOException {
		int i = offset;
		int end = length;
		int runCount = runCount_;
		byte runValue = runValue_;              
		int maxrun = ZEROFLAG;
		int thisrun = 0;
		byte v = bytes[i];
		
		// run-length encode: a run ends on a new value, on the maximum run length or at the last byte
		for (; i < end;) {
			byte newv = bytes[i];
			if ((newv != v) || (thisrun >= maxrun) || (i == end-1)) {
				writeRun(thisrun, v);
				v = newv;
				thisrun = 1;
			}
			else {
				thisrun++;
			}
			i++;
		}

		// Records the final run's length and value before writing it.
		runCount_ = thisrun;
		runValue_ =  v;
		writeRun(thisrun, v);
	}

	/**
	 * Writes the count byte with its top two bits set, then the value; a run of 5 zeros becomes
	 * 0xC5 0x00, and each call adds 2 to written.
	 */
	protected void writeRun(int run, byte value) throws IOException {
		out_.write((byte)((byte)run | ONEFLAG));
                written++;
		out_.write(value);
                written++;
	}

        /**
         * Writes the header, then run-length data from BitImage, after resetting written to 0.
         */
        public void putPcxImage(String fileName)
        {
            FileOutputStream out;
            try {
                out = new FileOutputStream(fileName);
                OutputStream bos=new BufferedOutputStream(out);
                this.written=0;
                writePcxHeader(bos);                
                writePcxImage(bos);                
                bos.close();
            }
            catch (IOException e) {}
        }
        /**
         * false writes a header with encoding 0 followed by BitImage unchanged; true behaves like
         * putPcxImage(String).
         */
        public void putPcxImage(String fileName,boolean boolCompress)
        {
            FileOutputStream out;
            try {
                out = new FileOutputStream(fileName);
                OutputStream bos=new BufferedOutputStream(out);
                this.written=0;
                if(boolCompress)
                {
                  writePcxHeader(bos);
                  writePcxImage(bos);
                }
                else
                {
                  writePcxHeader(bos,false);
                  bos.write(BitImage);
                  bos.flush();
                }
                bos.close();
            }
            catch (IOException e) {}
        }
        /**
         * Writes BitImage alone with no header, e.g. the 5376 banded bytes of a 448x96 barcode
         * image.
         */
        public void putBarcodeImage(String fileName)
        {
            FileOutputStream out;
            try {
                out = new FileOutputStream(fileName);
                OutputStream bos=new BufferedOutputStream(out);
                bos.write(BitImage);
                bos.flush();
                bos.close();
            }
            catch (IOException e) {}
        }
	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {
		// Start and end times are printed around the two renders.
		SimpleDateFormat sFormat1 = new SimpleDateFormat("yyyy.MM.dd hh:mm:ss"); 
		String dateString = sFormat1.format(new Date());
		System.out.println("Start Time="+dateString);
		//建立影像
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy.MM.dd");
		String date=sdf.format(new Date());

                // A 280x200 text label saved as run-length PCX, then a 448x96 barcode image saved
                // as bare banded bits.
                ImageTool t=new ImageTool(280, 200);
		t.getImage("03-2-5",date,"$90","黃金南瓜麵(一般)(份)黃金南瓜麵(一般)(份)","","內用:070000000 加盟:070000000");
                t.putPcxImage("label.pcx");

                t=new ImageTool(448, 96);
                t.getImage("*EZ51070305000042*");
                t.putBarcodeImage("barcode.bar");

		SimpleDateFormat eFormat = new SimpleDateFormat("yyyy.MM.dd hh:mm:ss"); 
		dateString = eFormat.format(new Date());
		System.out.println("End Time="+dateString);
	}

}
