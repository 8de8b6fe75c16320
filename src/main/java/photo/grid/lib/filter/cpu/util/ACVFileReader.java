package photo.grid.lib.filter.cpu.util;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

/**
 * .acv 格式的curve文件，也称为 Adobe Curves File
 * 
 * 1.可以通过PS中的curves工具生成
 * 2.Android中可以通过读取acv文件获取曲线信息
 * 
 * .acv file format is a binary file format.
 * 
 * Structure of .acv file (integer is 2 byte, big endian): Integer(version),
 * Integer(curve count)
 * for (int n=0; n<count; n++){ Integer(count of knots) for (int i=0;
 * i<#knots; i++){ Integer(output), Integer(input) } }
 * 
 * 注意：端点 (0,0) 和 (255,255) 不会被加入曲线
 * 
 */

public class ACVFileReader {

	/**
	 * Reads an .acv asset and returns three curves when exactly three channels have knots,
	 * otherwise one slot. That slot stays null when no curve has knots. Returns null on
	 * IOException.
	 */
	public static Curve[] getFromInputStream(Resources mResource, String filename) {
		try {
			InputStream is = mResource.getAssets().open(filename);

			// 跳过版本号
			readShort(is);
			short count = readShort(is);

			Curve[] curves = new Curve[count];
			Boolean[] nonZeroCurve = new Boolean[count];

			// Knots are stored in 0..1, e.g. input 51 becomes 0.2.
			float scale = 1f / 255;

			for (int i = 0; i < count; i++) {
				short knotNum = readShort(is);
				curves[i] = new Curve();
				nonZeroCurve[i] = false;
				for (int j = 0; j < knotNum; j++) {
					short y = readShort(is);
					short x = readShort(is);

					// Only the endpoints (0,0) and (255,255) fail this test. Any other knot, even
					// a diagonal one like (128,128), is kept and marks the curve as used.
					if (x != y || (x != 0 && y != 255)) {
						// 不是全1或全0，说明该通道存在调用curve信息
						nonZeroCurve[i] = true;
						curves[i].addKnot(x * scale, y * scale);
					}
				}
			}

			is.close();

			// 通过nonZeroCurve计算真正有效的acv通道的数目
			int nonZeroCurves = count;
			for (int i = 0; i < count; i++)
				if (nonZeroCurve[i] == false)
					nonZeroCurves--;

			// 当前针对只有3个通道有效的情况（除了RGB通道）
			Curve usedCurve[];
			// Extra used curves beyond the array length are dropped in file order.
			if (nonZeroCurves == 3) {
				usedCurve = new Curve[3];
			} else {
				usedCurve = new Curve[1];
			}

			int k = 0;
			for (int i = 0; i < curves.length; i++) {
				Curve curve = curves[i];
				// 丢弃全是1或全是0的曲线
				if (nonZeroCurve[i] == true && k < usedCurve.length) {
					usedCurve[k++] = curve;
				}
			}

			return usedCurve;

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}

	private static short readShort(InputStream is) throws IOException {
		// Two bytes, big endian, e.g. 0x01 0x02 gives 258.
		return (short) ((is.read() << 8) | is.read());
	}
}
