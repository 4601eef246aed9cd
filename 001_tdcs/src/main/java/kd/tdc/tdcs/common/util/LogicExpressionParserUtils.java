package kd.tdc.tdcs.common.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 逻辑表达式的解析器工具类
 *
 */
public class LogicExpressionParserUtils {

    private static final String LEFT_BRACKET = "(";
    private static final String RIGHT_BRACKET = ")";
    private static final String DEFAULT_AND_SYMBOL = "and";
    private static final String DEFAULT_OR_SYMBOL = "or";

    /**
     * 解析逻辑表达式的方法
     *
     * @param logicExpression 逻辑表达式字符串
     * @return 拆分好的逻辑表达式集合
     * @throws ParseException 解析异常
     */
    public static List<List<String>> parse(String logicExpression) throws ParseException {
        // Uses the lowercase "and" and "or" as operator symbols; tokens are compared
        // case-sensitively, so uppercase operators are treated as operands.
        return parse(logicExpression, DEFAULT_AND_SYMBOL, DEFAULT_OR_SYMBOL);
    }

    /**
     * 解析逻辑表达式的方法
     *
     * @param logicExpression 待解析的逻辑表达式
     * @param logicalAndSymbol 表达式定义的逻辑与符号
     * @param logicalOrSymbol 表达式定义的逻辑或符号
     * @return 解析后的表达式
     * @throws ParseException 逻辑表达式解析异常
     */
    public static List<List<String>> parse(String logicExpression, String logicalAndSymbol, String logicalOrSymbol) throws ParseException {
        // 验证表达式的正确性
        validateExpressionFormat(logicExpression, logicalAndSymbol, logicalOrSymbol);

        // 解析后生成的逻辑表达式树的根节点
        ExpressionTreeNode expressionTree = parseExpressionTree(logicExpression, logicalAndSymbol, logicalOrSymbol);

        // 根据表达式树生成表达式组
        return generateExpressionGroup(expressionTree, logicalAndSymbol, logicalOrSymbol);
    }

    /**
     * 解析逻辑表达式
     *
     * @param logicExpression 待解析的逻辑表达式
     * @param logicalAndSymbol 表达式定义的逻辑与符号
     * @param logicalOrSymbol 表达式定义的逻辑或符号
     * @return 解析后的表达式树
     */
    private static ExpressionTreeNode parseExpressionTree(String logicExpression, String logicalAndSymbol, String logicalOrSymbol) {
        // Tokens come out in source order, with brackets as their own elements, so index ranges in
        // the tree builder map directly onto the expression.
        String[] expressionElements = splitExpression(logicExpression, logicalAndSymbol, logicalOrSymbol);
        // A single token means a lone operand with no operator, so it becomes a leaf and no tree
        // walk is needed.
        if (expressionElements.length == 1) {
            return new ExpressionTreeNode(expressionElements[0]);
        }

        return buildExpressionTree(expressionElements, 0, expressionElements.length - 1,
                logicalAndSymbol, logicalOrSymbol);
    }

    /**
     * 标准化表达式且拆分表达式为表达式元素数组
     *
     * @param logicExpression 待解析的逻辑表达式
     * @param logicalAndSymbol 表达式定义的逻辑与符号
     * @param logicalOrSymbol 表达式定义的逻辑或符号
     * @return 标准化表达式且拆分表达式为表达式元素后的数组
     */
    private static String[] splitExpression(String logicExpression, String logicalAndSymbol, String logicalOrSymbol) {
        String leftBracketWithSpace = " ( ";
        String rightBracketWithSpace = " ) ";

        // Brackets are padded with spaces and the result split on single spaces; doubled spaces
        // give empty strings that the filter below drops. Operators are whole tokens, so an
        // operand containing the and or or text stays one operand.
        String[] expressionEleArray = logicExpression
                .replace(LEFT_BRACKET, leftBracketWithSpace)
                .replace(RIGHT_BRACKET, rightBracketWithSpace)
                .split(" ");

        // Example: "a and(b or c)" becomes [a, and, (, b, or, c, )].
        return Arrays.stream(expressionEleArray)
                .filter(StringUtils::isNotEmpty)
                .toArray(String[]::new);
    }

    /**
     * 根据表达式树生成表达式组
     *
     * @param node 表达式树的根节点
     * @param logicalAndSymbol 表达式定义的逻辑与符号
     * @param logicalOrSymbol 表达式定义的逻辑或符号
     * @return 解析后的表达式组, 组间为或关系, 组内为与关系
     */
    private static List<List<String>> generateExpressionGroup(ExpressionTreeNode node, String logicalAndSymbol, String logicalOrSymbol) {
        List<List<String>> expressionList = Lists.newArrayList();

        // A null node comes from an empty range such as "()" and contributes no groups.
        if (node == null) {
            return expressionList;
        }

        // Only leaves lack a left child, because operator nodes always get both subtrees from the
        // builder.
        if (node.getLeft() == null) {
            expressionList.add(new ArrayList<>(Collections.singletonList(node.getName())));
            return expressionList;
        }

        List<List<String>> leftSubExpressionList = generateExpressionGroup(node.getLeft(), logicalAndSymbol, logicalOrSymbol);
        List<List<String>> rightSubExpressionList = generateExpressionGroup(node.getRight(), logicalAndSymbol, logicalOrSymbol);

        // An or node just concatenates both sides' groups, since each group already stands as an
        // alternative.
        if (node.getName().equalsIgnoreCase(logicalOrSymbol)) {
            expressionList.addAll(leftSubExpressionList);
            expressionList.addAll(rightSubExpressionList);
            return expressionList;
        }

        // An and node takes the cross product of the two sides, which is the distributive law.
        // Example: (a or b) and c gives [[a, c], [b, c]].
        if (node.getName().equalsIgnoreCase(logicalAndSymbol)) {
            for (List<String> leftSubExpList : leftSubExpressionList) {
                for (List<String> rightSubExpList: rightSubExpressionList) {
                    // The set drops an operand repeated within one group, so "a and a" yields [a].
                    // Element order inside a group is the HashSet's and is not kept stable.
                    Set<String> subExpressionSet = Sets.newHashSetWithExpectedSize(leftSubExpList.size() + rightSubExpList.size());
                    subExpressionSet.addAll(leftSubExpList);
                    subExpressionSet.addAll(rightSubExpList);
                    expressionList.add(new ArrayList<>(subExpressionSet));
                }
            }
        }
        return expressionList;
    }

    /**
     * 打造逻辑表达式的解析树
     *
     * @param expressionElements 逻辑表达式的最小运算元素数组
     * @param from 起始位置
     * @param end 结束位置
     * @param logicalAndSymbol 表达式定义的逻辑与符号
     * @param logicalOrSymbol 表达式定义的逻辑或符号
     * @return 打造的逻辑表达式的解析树
     */
    private static ExpressionTreeNode buildExpressionTree(String[] expressionElements, int from, int end, String logicalAndSymbol, String logicalOrSymbol) {
        // An empty range, as produced by "()", gives no node.
        if (from > end) {
            return null;
        } else if (from == end) {
            return new ExpressionTreeNode(expressionElements[from]);
        } else {
            // 选举根节点的下标位置, 总为优先级较低的运算符的位置
            int rootTreeNodeIndex = electRootTreeNodeIndex(expressionElements, from, end, logicalAndSymbol, logicalOrSymbol);
            // -1表示该范围内括号外没有运算符, 需要先去掉表达式两端的括号, 再基于除去最外层左右括号的表达式元素数组新生成一颗二叉树
            if (rootTreeNodeIndex == -1) {
                // This is only correct when the range is wrapped in one matching bracket pair; the
                // first and last elements are dropped without checking them.
                return buildExpressionTree(expressionElements, from + 1, end - 1, logicalAndSymbol, logicalOrSymbol);
            }
            // 打造根节点
            ExpressionTreeNode root = new ExpressionTreeNode(expressionElements[rootTreeNodeIndex]);

            // 构造根节点的左子树
            root.setLeft(buildExpressionTree(expressionElements, from, rootTreeNodeIndex - 1, logicalAndSymbol, logicalOrSymbol));
            // 构造根节点的右子树
            root.setRight(buildExpressionTree(expressionElements, rootTreeNodeIndex + 1, end, logicalAndSymbol, logicalOrSymbol));
            return root;
        }
    }

    /**
     * 选举本次构造二叉树的根节点的下标位置
     *
     * @param expressionElements 逻辑表达式的最小运算元素数组
     * @param from 起始位置
     * @param end 结束位置
     * @param logicalAndSymbol 表达式定义的逻辑与符号
     * @param logicalOrSymbol 表达式定义的逻辑或符号
     * @return 选举的根节点下标位置
     */
    private static int electRootTreeNodeIndex(String[] expressionElements, int from, int end, String logicalAndSymbol, String logicalOrSymbol) {
        // Depth counter. Operators count only at depth zero, meaning outside every bracket.
        int leftParenthesisNumber = 0;
        // 选举根节点, 总是将优先级较低的运算符记为根节点
        int lowPriorityOperatorIndex = -1;
        int highPriorityOperatorIndex = -1;
        for (int i = from; i <= end; i++) {
            String element = expressionElements[i];
            // 与运算
            if (logicalAndSymbol.equals(element)) {
                if (leftParenthesisNumber == 0) {
                    // The last top-level and is kept, so a chain like a and b and c splits at the
                    // final and. Since and is associative, this does not change the result.
                    highPriorityOperatorIndex = i;
                }
            } else if (logicalOrSymbol.equals(element)) {
                // 或运算, 优先级较低，如果选举为根节点, 则直接退出循环
                if (leftParenthesisNumber == 0) {
                    lowPriorityOperatorIndex = i;
                    // The first top-level or wins at once. Because or binds looser than and,
                    // splitting here keeps every and inside its own side.
                    break;
                }
            } else if (LEFT_BRACKET.equals(element)) {
                leftParenthesisNumber++;
            } else if (RIGHT_BRACKET.equals(element)) {
                leftParenthesisNumber--;
            }
        }

        if (lowPriorityOperatorIndex < 0) {
            // With no top-level or, the last top-level and is used instead. If neither exists, -1
            // is returned.
            lowPriorityOperatorIndex = highPriorityOperatorIndex;
        }

        return lowPriorityOperatorIndex;
    }

    /**
     * 验证逻辑表达式
     *
     * @param logicExpression 逻辑表达式字符串
     * @param logicalAndSymbol 表达式定义的逻辑与符号
     * @param logicalOrSymbol 表达式定义的逻辑或符号
     * @throws ParseException 逻辑表达式解析异常
     */
    private static void validateExpressionFormat(String logicExpression, String logicalAndSymbol, String logicalOrSymbol) throws ParseException {
        // Order matters: the later checks call methods on the symbols, so the null and empty
        // parameters must be rejected first.
        validateParam(logicExpression, logicalAndSymbol, logicalOrSymbol);
        validateBracket(logicExpression, logicalAndSymbol, logicalOrSymbol);
        validateOperatorOperand(logicExpression, logicalAndSymbol, logicalOrSymbol);
    }

    /**
     * 校验入参的合法性
     *
     * @param logicExpression 逻辑表达式字符串
     * @param logicalAndSymbol 表达式定义的逻辑与符号
     * @param logicalOrSymbol 表达式定义的逻辑或符号
     * @throws ParseException 逻辑表达式解析异常
     */
    private static void validateParam(String logicExpression, String logicalAndSymbol, String logicalOrSymbol) throws ParseException {
        // Equal symbols would make every operator ambiguous between and and or.
        if (StringUtils.isEmpty(logicExpression) || StringUtils.isEmpty(logicalAndSymbol) || StringUtils.isEmpty(logicalOrSymbol) || logicalAndSymbol.equals(logicalOrSymbol)) {
            throw new ParseException("param is empty, or operators are the same", 0);
        }
    }

    /**
     * 验证表达式中括号的合理性
     *
     * @param logicExpression 逻辑表达式字符串
     * @param logicalAndSymbol 表达式定义的逻辑与符号
     * @param logicalOrSymbol 表达式定义的逻辑或符号
     * @throws ParseException 逻辑表达式解析异常
     */
    private static void validateBracket(String logicExpression, String logicalAndSymbol, String logicalOrSymbol) throws ParseException {
        String spacedExpression = " " + String.join(" ", splitExpression(logicExpression, logicalAndSymbol, logicalOrSymbol)) + " ";
        // Tokens are joined by single spaces, so "( and" is caught the same as "(and", and an
        // operand that merely ends in the and or or text before ")" is not.
        if (spacedExpression.contains(" ( " + logicalAndSymbol + " ") || spacedExpression.contains(" ( " + logicalOrSymbol + " ")
                || spacedExpression.contains(" " + logicalAndSymbol + " ) ") || spacedExpression.contains(" " + logicalOrSymbol + " ) ")) {
            throw new ParseException("bracket position is incorrect", 0);
        }

        // Open brackets are counted along the expression: a ")" with none open, or any left open, fails.
        int bracketNum = 0;
        for (char c : logicExpression.toCharArray()) {
            bracketNum += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (bracketNum < 0) {
                break;
            }
        }
        if (bracketNum != 0) {
            throw new ParseException("bracket number is incorrect", 0);
        }
    }

    /**
     * 验证运算符与运算数的存在性及不相同
     *
     * @param logicExpression 逻辑表达式字符串
     * @param logicalAndSymbol 表达式定义的逻辑与符号
     * @param logicalOrSymbol 表达式定义的逻辑或符号
     * @throws ParseException 逻辑表达式解析异常
     */
    private static void validateOperatorOperand(String logicExpression, String logicalAndSymbol, String logicalOrSymbol) throws ParseException {
        String leftBracketWithSpace = " ( ";
        String rightBracketWithSpace = " ) ";

        // Brackets are spaced out and then removed entirely, leaving the plain sequence operand,
        // operator, operand and so on.
        String noBracketExpression = logicExpression.replace(LEFT_BRACKET, leftBracketWithSpace)
                .replace(RIGHT_BRACKET, rightBracketWithSpace)
                .replace(LEFT_BRACKET, StringUtils.EMPTY)
                .replace(RIGHT_BRACKET, StringUtils.EMPTY);
        String[] noBracketExprArray = noBracketExpression.split(" ");
        List<String> operatorOperandList = Arrays.stream(noBracketExprArray).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
        // 验证运算符及运算数的合法性
        if (operatorOperandList.size() % 2 == 0) {
            throw new ParseException("operator or operand is incorrect", 0);
        }

        Set<String> logicOperatorSet = Sets.newHashSet();
        for (int i = 0; i < operatorOperandList.size(); i ++) {
            // Odd positions must be operators, so two operands side by side are rejected.
            if (i %2 != 0) {
                logicOperatorSet.add(operatorOperandList.get(i));
                if (!operatorOperandList.get(i).equals(logicalAndSymbol) && !operatorOperandList.get(i).equals(logicalOrSymbol)) {
                    throw new ParseException("cannot separate out operator from the expression", 0);
                }
            } else {
                String operand = operatorOperandList.get(i);
                // Even positions must be operands, so an operator symbol there, as in "a and or
                // b", is rejected.
                if (operand.equals(logicalAndSymbol) || operand.equals(logicalOrSymbol)) {
                    throw new ParseException("operand is the same as operator", 0);
                }
            }
        }

        // At most the two configured symbols may appear in operator positions. A third distinct
        // token means two operands sat next to each other with no operator between them.
        if (logicOperatorSet.size() > 2) {
            throw new ParseException("cannot separate out operator from the expression", 0);
        }
    }

    /**
     * 逻辑表达式的解析树的数据结构
     */
    private static class ExpressionTreeNode {
        private String name;

        private ExpressionTreeNode left;

        private ExpressionTreeNode right;

        public ExpressionTreeNode(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ExpressionTreeNode getLeft() {
            return left;
        }

        public void setLeft(ExpressionTreeNode left) {
            this.left = left;
        }

        public ExpressionTreeNode getRight() {
            return right;
        }

        public void setRight(ExpressionTreeNode right) {
            this.right = right;
        }
    }
}
